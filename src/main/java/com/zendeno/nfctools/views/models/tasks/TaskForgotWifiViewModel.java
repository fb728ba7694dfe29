/*
 * Backs the editing of a forget-network task that holds a single network name. The loaded
 * filament's field1 reaches networkNameInput through the observer. saveWifiNetwork then checks the
 * input and either posts FIELD_IS_EMPTY or stores the task and posts SAVE_AND_CLOSE.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskForgotWifiViewModel extends BaseViewModel {
    public static final int taskTypeId = TaskType.TASK_WIFI_FORGOT_NETWORK.value;
    /**
     * This must stay above networkNameInput, because the observer constructor reads it during
     * field initialization. A null filament maps to null.
     */
    public LiveData networkNameData = LiveDataTransformationsKt.map(result, filament -> getNetworkNameField((FilamentModel) filament));
    public SourceMergeLiveData networkNameInput = new TaskForgotWifiViewModel$NetworkNameObserver(this);

    public MutableLiveData<OneShot<ValidationError>> errorEvents = new MutableLiveData<>();
    public MutableLiveData<OneShot<NavigationEvent>> navigationEvents = new MutableLiveData<>();

    public TaskForgotWifiViewModel(ProfileRepository repository) {
        super(repository);
    }

    private static FieldValue getNetworkNameField(FilamentModel filament) {
        if (filament != null) {
            return filament.getField("field1");
        }
        return null;
    }

    public static LiveData getNetworkNameDataOf(TaskForgotWifiViewModel model) {
        return model.networkNameData;
    }

    public static SourceMergeLiveData getNetworkNameInputOf(TaskForgotWifiViewModel model) {
        return model.networkNameInput;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public LiveData getNavigationEvents() {
        return navigationEvents;
    }

    public enum ValidationError {
        FIELD_IS_EMPTY,
    }

    public enum NavigationEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_WIFI_PICKER
    }

    public MutableLiveData<String> getNetworkNameInput() {
        return networkNameInput;
    }

    public void openWifiPicker() {
        navigationEvents.setValue(new OneShot(NavigationEvent.OPEN_WIFI_PICKER));
    }

    public void cancel() {
        navigationEvents.setValue(new OneShot(NavigationEvent.CANCEL_AND_CLOSE));
    }

    public void saveWifiNetwork() {
        String networkName = "";

        // A null input is treated as empty.
        if (networkNameInput.getValue() != null) {
            networkName = (String) networkNameInput.getValue();
        }

        boolean isDataValid = true;

        // This is the only check, so a failing call posts one error and nothing is saved.
        if (networkName.isEmpty()) {
            isDataValid = false;
            errorEvents.setValue(new OneShot(ValidationError.FIELD_IS_EMPTY));
        }

        if (isDataValid) {
            FilamentModel filament = new FilamentModel(taskTypeId);
            filament.addField(new FieldValue("field1", networkName));
            // The one name serves as the field, the description, the config and the task info key:
            // "Home" is stored as all four.
            filament.setDescription(networkName);
            filament.setConfig(networkName);
            filament.setTaskInfo(taskRepository.getTaskInfo(taskTypeId, networkName));

            // Update the edited task, or add a new one under a fresh id
            if (getText() != null) {
                // The id is set before updateTask so the stored filament keeps the id it is saved
                // under.
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(DigestUtils.randomUuid());
                taskRepository.addTask(filament);
            }

            // This is posted only after the task has been stored.
            navigationEvents.setValue(new OneShot(NavigationEvent.SAVE_AND_CLOSE));
        }
    }
}
