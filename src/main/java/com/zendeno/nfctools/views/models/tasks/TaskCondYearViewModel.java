/*
 * Backs the editor for a year condition task. The loaded result's field1 and field2 entries are
 * mirrored into two editable string sources, and save() writes them back as a FilamentModel
 * through taskRepository. field1 appears as typed in the summary, and field2 is a flag where "1"
 * selects the alternate text. Results go out on closeEvent as a CloseAction and failures on
 * errorEvent as an ErrorType. getYearBinder, getOperatorBinder, getActionEvents and getErrorEvents
 * return the same objects as the field and event getters.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondYearViewModel extends BaseViewModel {
    public final static int taskType = TaskType.TASK_COND_IS_YEAR.code;

    /**
     * Built from the inherited result. These must be initialised before the mirror fields below,
     * whose constructors read them through field1LiveOf and field2LiveOf; otherwise addSource
     * would receive null.
     */
    public LiveData<FieldValue> field1Live = LiveDataTransformationsKt.map(result, f -> extractField1((FilamentModel) f));
    public LiveData<FieldValue> field2Live = LiveDataTransformationsKt.map(result, f -> extractField2((FilamentModel) f));

    public SourceMergeLiveData<String> field1Source = new TaskCondYearField1Mirror(this);
    public SourceMergeLiveData<String> field2Source = new TaskCondYearField2Mirror(this);
    public MutableLiveData<OneShot> errorEvent = new MutableLiveData<>();
    public MutableLiveData<OneShot> closeEvent = new MutableLiveData<>();

    public enum ErrorType {
        YEAR_IS_EMPTY, UNKNOWN
    }

    public enum CloseAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE
    }

    /**
     * Uses field1 unchanged and appends DEFAULT_TEXT, or SELECTED_TEXT when field2 is "1", so "5"
     * and "1" give "5 : " plus the selected text. It is called only from save after both fields
     * are known to be non-empty, so field1 never appears there as "null".
     */
    private String buildSummary() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        String value = field1Source.getValue();

        String value2 = resourceProvider.getString(ResourceIds8.DEFAULT_TEXT);

        if ("1".equals(field2Source.getValue()))
            value2 = resourceProvider.getString(ResourceIds8.SELECTED_TEXT);

        return value + " : " + value2;
    }

    public TaskCondYearViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue extractField1(FilamentModel f) {
        return (f != null) ? f.getField("field1") : null;
    }

    private static FieldValue extractField2(FilamentModel f) {
        return (f != null) ? f.getField("field2") : null;
    }

    public static SourceMergeLiveData<String> field2SourceOf(TaskCondYearViewModel model) {
        return model.field2Source;
    }

    public static LiveData<FieldValue> field1LiveOf(TaskCondYearViewModel model) {
        return model.field1Live;
    }

    public static LiveData<FieldValue> field2LiveOf(TaskCondYearViewModel model) {
        return model.field2Live;
    }

    public static SourceMergeLiveData<String> field1SourceOf(TaskCondYearViewModel model) {
        return model.field1Source;
    }

    public MutableLiveData<String> getField1Source() {
        return field1Source;
    }

    public MutableLiveData<String> getField2Source() {
        return field2Source;
    }

    public LiveData<OneShot> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<OneShot> getCloseEvent() {
        return closeEvent;
    }

    public void save() {
        String field1Value = "";
        String field2Value = "";

        if (field1Source.getValue() != null) field1Value = field1Source.getValue();
        if (field2Source.getValue() != null) field2Value = field2Source.getValue();

        // field2 is checked first, so when both fields are empty the error is UNKNOWN rather than
        // YEAR_IS_EMPTY.
        if (!field2Value.isEmpty()) {
            if (!field1Value.isEmpty()) {

                // The key joins the fields with "|", so "5" and "1" give "5|1". It serves as both
                // the stored value and the input to createKey.
                String key = field1Value + "|" + field2Value;

                FilamentModel model = new FilamentModel(taskType);
                model.addField(new FieldValue("field1", field1Value));
                model.addField(new FieldValue("field2", field2Value));
                model.setTitle(buildSummary());
                model.setValue(key);
                model.setId(taskRepository.createKey(taskType, key));

                // A non-null getText() is reused as the uuid of the task being edited and passed
                // to update. Otherwise a random uuid marks a new task for save.
                if (getText() != null) {
                    // edit
                    model.setUuid(getText());
                    taskRepository.update(getText(), model);
                } else {
                    // new
                    model.setUuid(DigestUtils.randomUuid());
                    taskRepository.save(model);
                }

                closeEvent.setValue(new OneShot<>(CloseAction.SAVE_AND_CLOSE));
            } else {
                errorEvent.setValue(new OneShot<>(ErrorType.YEAR_IS_EMPTY));
            }
        } else {
            errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
        }
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(CloseAction.CANCEL_AND_CLOSE));
    }

    public MutableLiveData<String> getYearBinder() {
        return field1Source;
    }

    public MutableLiveData<String> getOperatorBinder() {
        return field2Source;
    }

    public MutableLiveData getActionEvents() {
        return closeEvent;
    }

    public MutableLiveData getErrorEvents() {
        return errorEvent;
    }
}
