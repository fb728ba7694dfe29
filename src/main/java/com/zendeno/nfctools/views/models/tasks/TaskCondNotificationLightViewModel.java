/*
 * Backs the editor for a notification-light condition task. Two string inputs are seeded from the
 * loaded result model and can then be edited. save() checks both inputs, turns them into a
 * payload, summary and description, and stores the task. Outcomes reach the view as one-shot close
 * and error events, and cancel() only emits a close event.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.BaseViewModel;
import unnamed.ArrayIds;
import unnamed.ByteUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

/**
 * ViewModel for the TaskCondNotificationLight view
 */
public class TaskCondNotificationLightViewModel extends BaseViewModel {

    // TASK ATTRIBUTES
    public static final int taskType = TaskType.TASK_COND_IS_NOTIFICATION_LIGHT.value;
    /**
     * Maps the loaded model to its "field1" entry, or null when no model is loaded, so the binder
     * has nothing to copy.
     */
    public final LiveData<FieldValue> field1Value = LiveDataTransformationsKt.map(result, filamentModel -> {
        if (filamentModel != null) {
            return filamentModel.getField("field1");
        }
        return null;
    });
    public final LiveData<FieldValue> field2Value = LiveDataTransformationsKt.map(result, filamentModel -> {
        if (filamentModel != null) {
            return filamentModel.getField("field2");
        }
        return null;
    });
    /**
     * These must stay below field1Value and field2Value, because the binder constructors read
     * those fields and would otherwise get null.
     */
    public final SourceMergeLiveData<String> field1Input = new Field1Binder(this);
    public final SourceMergeLiveData<String> field2Input = new Field2Binder(this);
    public final VersionedLiveData<OneShot<ErrorEvent>> errorEvent = new VersionedLiveData<>();
    // Event
    public final VersionedLiveData<OneShot<CloseEvent>> closeEvent = new VersionedLiveData<>();

    public TaskCondNotificationLightViewModel(ProfileRepository fr) {
        super(fr);
    }

    // LOGIC
    private String buildSummary() {
        // Summary
        ResourceProvider rp = AppCore.getInstance().getResourceProvider();
        final String[] listNotificationMode = rp.getStringArray(ArrayIds.spinner_spinner_secondary);
        final String noneStr = rp.getString(ResourceIds8.str_none);
        String valueNotificationMode;
        // Field1 is a position in the mode array: "1" picks the second entry. A null, non-numeric
        // or out-of-range value is logged and shown as "???" instead of failing the save.
        try {
            valueNotificationMode = listNotificationMode[Integer.parseInt(Objects.requireNonNull(field1Input.getValue()))];
        } catch (Exception e) {
            AppCore.logException(e);
            valueNotificationMode = "???";
        }
        String valueCaseSensitive = noneStr;
        String field2Data = field2Input.getValue();
        if ("1".equals(field2Data)) {
            valueCaseSensitive = rp.getString(ResourceIds8.str_enabled);
        }
        return valueNotificationMode + " : " + valueCaseSensitive;
    }

    public VersionedLiveData<String> getField1Input() {
        return field1Input;
    }

    public VersionedLiveData<String> getField2Input() {
        return field2Input;
    }

    // LOGIC

    public void cancel() {
        // Emits the close event without touching the repository, so edits are dropped.
        closeEvent.setValue(new OneShot<>(TaskCondNotificationLightViewModel.CloseEvent.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<TaskCondNotificationLightViewModel.ErrorEvent>> getErrorEvent() {
        return errorEvent;
    }

    public void save() {
        // A null input is treated as empty, so a missing value on either side raises UNKNOWN and
        // nothing is stored or closed.
        String field1Data = field1Input.getValue() != null ? field1Input.getValue() : "";
        String field2Data = field2Input.getValue() != null ? field2Input.getValue() : "";
        if (field1Data.isEmpty() || field2Data.isEmpty()) {
            errorEvent.setValue(new OneShot<>(ErrorEvent.UNKNOWN));
        } else {

            // Construct payload
            String payload = ByteUtils.binaryToDecimal(field1Data
                    + field2Data);

            // The payload is the two input strings joined in order (for example "1" and "0" give
            // "10"), then passed through ByteUtils.binaryToDecimal.
            FilamentModel fm = new FilamentModel(taskType);

            // Fields + summary
            fm.addField(new FieldValue("field1", field1Data));
            fm.addField(new FieldValue("field2", field2Data));
            // buildSummary reads the inputs directly, and both are known to be non-empty at this
            // point.
            fm.setSummary(this.buildSummary());
            fm.setPayload(payload);
            // A non-null getText() is reused as the task id and updates that task; otherwise a new
            // random id is set and the task is inserted. Either way the view is told to close.
            fm.setDescription(taskRepository.describeTask(taskType, payload));

            // Determine if we add
            if (getText() != null) {
                // We update
                fm.setUuid(getText());

                // Save
                taskRepository.updateTask(getText(), fm);

            } else {

                // uuid
                fm.setUuid(IdGenerator.randomUuid());

                // Save
                taskRepository.insertTask(fm);
            }

            // Activity can be closed
            closeEvent.setValue(new OneShot<>(TaskCondNotificationLightViewModel.CloseEvent.SAVE_AND_CLOSE));
        }
    }

    public LiveData<OneShot<TaskCondNotificationLightViewModel.CloseEvent>> getCloseEvent() {
        return closeEvent;
    }

    // Binders

    public enum CloseEvent {SAVE_AND_CLOSE, CANCEL_AND_CLOSE}

    public enum ErrorEvent {UNKNOWN}

    /**
     * Copies the loaded model's field1 into the editable input whenever the model changes. A null
     * FieldValue is ignored, so the current input is left as it is.
     */
    public static class Field1Binder extends SourceMergeLiveData {
        private final TaskCondNotificationLightViewModel owner;

        public Field1Binder(TaskCondNotificationLightViewModel model) {
            this.owner = model;
            addSource(owner.field1Value, fieldValue -> pushField1(((FieldValue) fieldValue)));
        }

        private void pushField1(FieldValue fieldValue) {
            if (fieldValue != null) {
                // owner.field1Input is this binder instance, so the value is written into itself.
                owner.field1Input.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same as Field1Binder, but for field2 and field2Input.
     */
    public static class Field2Binder extends SourceMergeLiveData {
        private final TaskCondNotificationLightViewModel owner;

        public Field2Binder(TaskCondNotificationLightViewModel model) {
            this.owner = model;
            addSource(owner.field2Value, fieldValue -> pushField2(((FieldValue) fieldValue)));
        }

        private void pushField2(FieldValue fieldValue) {
            if (fieldValue != null) {
                owner.field2Input.setValue(fieldValue.getValue());
            }
        }
    }
}
