/*
 * Backs the editor for a yes/no dialog condition task. The loaded result's field1 and field2 are
 * mirrored into two editable string sources, and save() writes them back as a FilamentModel
 * through taskRepository. field1 is free text, and field2 is a flag where "1" selects the
 * alternate text in the summary. closeEvent carries all three CloseAction values, including
 * OPEN_VAR_PICKER from openVarPicker, so observers must tell a close from a picker request by the
 * action. getFieldBinder, getSpinnerBinder, getActionEvents and getErrorEvents return the same
 * objects as the field and event getters.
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

public class TaskCondYesNoDialogViewModel extends BaseViewModel {
    public final static int taskType = TaskType.TASK_COND_YES_NO_DIALOG.code;

    /**
     * Built from the inherited result. These must be initialised before the mirror fields below,
     * whose constructors read them through field1LiveOf and field2LiveOf.
     */
    public LiveData<FieldValue> field1Live = LiveDataTransformationsKt.map(result, f -> extractField1((FilamentModel) f));
    public LiveData<FieldValue> field2Live = LiveDataTransformationsKt.map(result, f -> extractField2((FilamentModel) f));

    public SourceMergeLiveData<String> field1Source = new TaskCondYesNoDialogField1Mirror(this);
    public SourceMergeLiveData<String> field2Source = new TaskCondYesNoDialogField2Mirror(this);
    public MutableLiveData<OneShot> errorEvent = new MutableLiveData<>();
    public MutableLiveData<OneShot> closeEvent = new MutableLiveData<>();

    public enum ErrorType {
        FIELD_IS_EMPTY, UNKNOWN
    }

    public enum CloseAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_VAR_PICKER
    }

    /**
     * Builds two lines. The first is field1 as typed; the second is LABEL_VARIABLE, a space, and
     * then DEFAULT_TEXT, or SELECTED_TEXT when field2 is "1".
     */
    private String buildSummary() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        String value = field1Source.getValue();

        String varDefault = resourceProvider.getString(ResourceIds8.DEFAULT_TEXT);

        if ("1".equals(field2Source.getValue()))
            varDefault = resourceProvider.getString(ResourceIds8.SELECTED_TEXT);

        return value + "\n" + resourceProvider.getString(ResourceIds8.LABEL_VARIABLE) + " " + varDefault;
    }

    public TaskCondYesNoDialogViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue extractField1(FilamentModel f) {
        return (f != null) ? f.getField("field1") : null;
    }

    private static FieldValue extractField2(FilamentModel f) {
        return (f != null) ? f.getField("field2") : null;
    }

    public static SourceMergeLiveData<String> field2SourceOf(TaskCondYesNoDialogViewModel model) {
        return model.field2Source;
    }

    public static LiveData<FieldValue> field1LiveOf(TaskCondYesNoDialogViewModel model) {
        return model.field1Live;
    }

    public static LiveData<FieldValue> field2LiveOf(TaskCondYesNoDialogViewModel model) {
        return model.field2Live;
    }

    public static SourceMergeLiveData<String> field1SourceOf(TaskCondYesNoDialogViewModel model) {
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

    /**
     * Uses the same channel as save and cancel but changes no field values.
     */
    public void openVarPicker() {
        closeEvent.setValue(new OneShot<>(CloseAction.OPEN_VAR_PICKER));
    }

    public void save() {
        String field1Value = "";
        String field2Value = "";

        if (field1Source.getValue() != null) field1Value = field1Source.getValue();
        if (field2Source.getValue() != null) field2Value = field2Source.getValue();

        // field1 is checked first. An empty field1 reports FIELD_IS_EMPTY even when field2 is also
        // empty, and only a filled field1 with an empty field2 reports UNKNOWN.
        if (!field1Value.isEmpty()) {
            if (!field2Value.isEmpty()) {
                // The fields are joined with "|", so "Go?" and "1" give "Go?|1". Because field1 is
                // free text, any "|" inside it is kept as is.
                String key = field1Value + "|" + field2Value;

                FilamentModel model = new FilamentModel(taskType);
                model.addField(new FieldValue("field1", field1Value));
                model.addField(new FieldValue("field2", field2Value));
                model.setTitle(buildSummary());
                model.setValue(key);
                model.setId(taskRepository.createKey(taskType, key));

                // A non-null getText() is reused as the uuid, and the existing task is updated.
                // Otherwise a random uuid is made and the model is saved as new.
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
                errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
            }
        } else {
            errorEvent.setValue(new OneShot<>(ErrorType.FIELD_IS_EMPTY));
        }
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(CloseAction.CANCEL_AND_CLOSE));
    }

    public MutableLiveData<String> getFieldBinder() {
        return field1Source;
    }

    public MutableLiveData<String> getSpinnerBinder() {
        return field2Source;
    }

    public MutableLiveData getActionEvents() {
        return closeEvent;
    }

    public MutableLiveData getErrorEvents() {
        return errorEvent;
    }
}
