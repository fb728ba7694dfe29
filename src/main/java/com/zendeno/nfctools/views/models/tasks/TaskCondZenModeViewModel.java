/*
 * Backs the editor for a zen-mode condition task. The loaded result's field1 and field2 are
 * mirrored into two editable string sources, and save() writes them back as a FilamentModel
 * through taskRepository. field1 holds an index into the ZEN_MODES names, and field2 is a flag
 * where "1" selects the alternate text. Outcomes go out on closeEvent as a CloseAction or on
 * errorEvent as ErrorType.UNKNOWN. getZenModeBinder, getOperatorBinder, getActionEvents and
 * getErrorEvents return the same objects as the field and event getters.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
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

public class TaskCondZenModeViewModel extends BaseViewModel {
    public final static int taskType = TaskType.TASK_COND_IS_ZEN_MODE.code;

    /**
     * Built from the inherited result. These must be initialised before the mirror fields below,
     * whose constructors read them through field1LiveOf and field2LiveOf; otherwise addSource
     * would receive null.
     */
    public LiveData<FieldValue> field1Live = LiveDataTransformationsKt.map(result, f -> extractField1((FilamentModel) f));
    public LiveData<FieldValue> field2Live = LiveDataTransformationsKt.map(result, f -> extractField2((FilamentModel) f));

    public SourceMergeLiveData<String> field1Source = new TaskCondZenModeField1Mirror(this);
    public SourceMergeLiveData<String> field2Source = new TaskCondZenModeField2Mirror(this);
    public MutableLiveData<OneShot> errorEvent = new MutableLiveData<>();
    public MutableLiveData<OneShot> closeEvent = new MutableLiveData<>();

    public enum ErrorType {
        UNKNOWN
    }

    public enum CloseAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE
    }

    /**
     * Parses field1 as an index into ZEN_MODES, so "2" picks zenModes[2]. Null, non-numeric or
     * out-of-range input is logged and shown as "???" instead of failing save. A field2 of "1"
     * selects SELECTED_TEXT, and anything else selects DEFAULT_TEXT.
     */
    private String buildSummary() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        String[] zenModes = resourceProvider.getStringArray(ArrayIds.ZEN_MODES);
        String value;

        try {
            value = zenModes[Integer.parseInt(Objects.requireNonNull(field1Source.getValue()))];
        } catch (Exception e) {
            AppCore.logException(e);
            value = "???";
        }

        String value2 = resourceProvider.getString(ResourceIds8.DEFAULT_TEXT);

        if ("1".equals(field2Source.getValue()))
            value2 = resourceProvider.getString(ResourceIds8.SELECTED_TEXT);

        return value + " : " + value2;
    }

    public TaskCondZenModeViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue extractField1(FilamentModel f) {
        return (f != null) ? f.getField("field1") : null;
    }

    private static FieldValue extractField2(FilamentModel f) {
        return (f != null) ? f.getField("field2") : null;
    }

    public static SourceMergeLiveData<String> field2SourceOf(TaskCondZenModeViewModel model) {
        return model.field2Source;
    }

    public static LiveData<FieldValue> field1LiveOf(TaskCondZenModeViewModel model) {
        return model.field1Live;
    }

    public static LiveData<FieldValue> field2LiveOf(TaskCondZenModeViewModel model) {
        return model.field2Live;
    }

    public static SourceMergeLiveData<String> field1SourceOf(TaskCondZenModeViewModel model) {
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

        // Null and empty inputs count alike. One empty field posts UNKNOWN and stores nothing.
        if ((!field1Value.isEmpty()) && (!field2Value.isEmpty())) {
            // The key is the fields joined with "|", so "2" and "1" give "2|1". It is used as the
            // stored value and passed to createKey.
            String key = field1Value + "|" + field2Value;

            FilamentModel model = new FilamentModel(taskType);
            model.addField(new FieldValue("field1", field1Value));
            model.addField(new FieldValue("field2", field2Value));
            model.setTitle(buildSummary());
            model.setValue(key);
            model.setId(taskRepository.createKey(taskType, key));

            // A non-null getText() is reused as the uuid of the task being edited and passed to
            // update. Otherwise a random uuid marks a new task for save.
            if (getText() != null) {
                // edit
                model.setUuid(getText());
                taskRepository.update(getText(), model);
            } else {
                // new
                model.setUuid(DigestUtils.randomUuid());
                taskRepository.save(model);
            }

            // Posted only after the repository call returns.
            closeEvent.setValue(new OneShot<>(CloseAction.SAVE_AND_CLOSE));

        } else {
            errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
        }
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(CloseAction.CANCEL_AND_CLOSE));
    }

    public MutableLiveData<String> getZenModeBinder() {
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
