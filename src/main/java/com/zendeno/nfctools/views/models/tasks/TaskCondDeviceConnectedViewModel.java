/*
 * Backs an editor for a device-connected condition task, where field1 holds a MAC address and
 * field2 an option flag. Both are loaded from the inherited result and copied into handlers that
 * the view binds to, using the same observer-as-handler pattern as the day condition view model.
 * On save, the address is checked with CoordinateValidator.isValidMac, the two values are joined
 * into the config, and the task is added or updated through the inherited repository. Outcomes,
 * including the request to open a device picker, reach the view as OneShot values on errorEvent
 * and closeEvent.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.CoordinateValidator;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdUtils;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.ValueLiveData;

public class TaskCondDeviceConnectedViewModel extends BaseViewModel {

    /**
     * All three actions travel on closeEvent, so the view must tell OPEN_DEVICE_PICKER apart from
     * the two close actions.
     */
    public enum Action { SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_DEVICE_PICKER }
    /**
     * save posts FIELD_IS_EMPTY when there is no address, FIELD_IS_INCORRECT when isValidMac
     * rejects it, and UNKNOWN when the address is valid but field2 is empty.
     */
    public enum ErrorType { FIELD_IS_EMPTY, FIELD_IS_INCORRECT, UNKNOWN }

    public static final int taskType = TaskType.TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED.value;

    // Field values of the edited task
    private LiveData<FieldValue> field1Source = LiveDataTransformationsKt.map(result, input -> extractField1((FilamentModel)input));
    /**
     * Declared above the handlers because each observer constructor reads its source, and field
     * initialisers run in textual order.
     */
    private LiveData<FieldValue> field2Source = LiveDataTransformationsKt.map(result, input -> extractField2((FilamentModel)input));

    // Observer of the first task field
    public static class Field1Observer extends SourceMergeLiveData<String> {
        private final TaskCondDeviceConnectedViewModel viewModel;
        public Field1Observer(TaskCondDeviceConnectedViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.field1Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            // Null comes from a null task; skipping it keeps any address already in the handler.
            if (field != null) {
                viewModel.getField1Handler().setValue(field.getValue());
            }
        }
    }

    // Observer of the second task field
    public static class Field2Observer extends SourceMergeLiveData<String> {
        private final TaskCondDeviceConnectedViewModel viewModel;
        public Field2Observer(TaskCondDeviceConnectedViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.field2Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            if (field != null) {
                viewModel.getField2Handler().setValue(field.getValue());
            }
        }
    }

    // Handlers
    private SourceMergeLiveData<String> field1Handler = new Field1Observer(this);
    private SourceMergeLiveData<String> field2Handler = new Field2Observer(this);

    private ValueLiveData<OneShot<ErrorType>> errorEvent = new ValueLiveData<>();
    private ValueLiveData<OneShot<Action>> closeEvent = new ValueLiveData<>();

    // Constructor
    public TaskCondDeviceConnectedViewModel(ProfileRepository repository) {
        super(repository);
    }

    // Getters
    public ValueLiveData<String> getField2Handler() {
        return field2Handler;
    }

    public ValueLiveData<String> getField1Handler() {
        return field1Handler;
    }

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return this.errorEvent;
    }

    public LiveData<OneShot<Action>> getCloseEvent() {
        return this.closeEvent;
    }

    /**
     * Only posts an event; a chosen device must be written into field1Handler for save to see it.
     */
    public void openDevicePicker() {
        closeEvent.setValue(new OneShot<>(Action.OPEN_DEVICE_PICKER));
    }

    public void save() {
        String field1 = field1Handler.getValue() != null ? field1Handler.getValue() : "";
        String field2 = field2Handler.getValue() != null ? field2Handler.getValue() : "";

        if (!field1.isEmpty()) {
            if (CoordinateValidator.isValidMac(field1)) {
                if (!field2.isEmpty()) {
                    // Address and option are joined by a pipe, for example "00:11:22:33:44:55|1";
                    // this string is both the config and the key input.
                    String optionsValues = field1 + "|" + field2;

                    // Create task
                    FilamentModel task = new FilamentModel(taskType);
                    task.addField(new FieldValue("field1", field1));
                    task.addField(new FieldValue("field2", field2));
                    task.setDescription(buildDescription());
                    task.setConfig(optionsValues);
                    task.setTaskKey(taskRepository.buildTaskKey(taskType, optionsValues));
                    // A non-null getText() keeps the edited task's id and goes through updateTask;
                    // otherwise the task gets a random UUID and is added.
                    if (getText() != null) {
                        task.setId(getText());
                        taskRepository.updateTask(getText(), task);
                    } else {
                        task.setId(IdUtils.randomUuid());
                        taskRepository.addTask(task);
                    }
                    closeEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
                } else {
                    errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
                }
            } else {
                errorEvent.setValue(new OneShot<>(ErrorType.FIELD_IS_INCORRECT));
            }
        } else {
            errorEvent.setValue(new OneShot<>(ErrorType.FIELD_IS_EMPTY));
        }
    }

    public void cancel() {closeEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));}

    private String buildDescription() {
        ResourceProvider strManager = AppCore.getInstance().getResourceProvider();
        String shortDesc;
        String desc = "";

        shortDesc = strManager.getString(ResourceIds8.optionDisabledLabel);
        // First line is the connected-device label, a space, then the address read straight from
        // the handler.
        desc += strManager.getString(ResourceIds8.deviceConnectedLabel) + " " + field1Handler.getValue();

        // Only an exact "1" shows the enabled label; any other field2 value leaves the disabled
        // one.
        if ("1".equals(field2Handler.getValue())) {
            shortDesc = strManager.getString(ResourceIds8.optionEnabledLabel);
        }
        desc += "\n" + shortDesc;

        return desc;
    }

    // Extract field values
    private static FieldValue extractField2(FilamentModel result) {
        return (result != null) ? result.getField("field2") : null;
    }

    private static FieldValue extractField1(FilamentModel result) {
        return (result != null) ? result.getField("field1") : null;
    }
}
