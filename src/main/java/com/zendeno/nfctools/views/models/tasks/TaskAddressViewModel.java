/*
 * Backs the editor for an address task: field1 of the edited task reaches addressValue through
 * sourceField and AddressFieldObserver, and the view edits addressValue directly. save stores a
 * non-empty address as a new or updated task and signals SAVE_AND_CLOSE on closeEvent; cancel and
 * openVarPicker send their own actions on the same event.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseTaskViewModel;
import unnamed.TaskField;
import unnamed.FieldValue;
import unnamed.ProfileRepository;
import unnamed.MutableLiveValue;
import unnamed.FilamentModel;
import unnamed.ViewState;
import unnamed.TaskType;
import unnamed.MediatorLiveValue;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;

public class TaskAddressViewModel extends BaseTaskViewModel {
    /**
     * Task type id that tags each saved record and is passed to the details lookup.
     */
    public static final int taskId = TaskType.TASK_MISC_ADDRESS.id;

    public TaskAddressViewModel(ProfileRepository savedStateHandle) {
        super(savedStateHandle);
    }

    public enum AddressError {
        FIELD_IS_EMPTY,
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER,
    }

    /**
     * editedTask is inherited; the map yields null while no task is loaded, and
     * AddressFieldObserver ignores that null.
     */
    public LiveData sourceField = LiveDataTransformationsKt.map(editedTask, option -> {
        if (option != null) {
            return ((FilamentModel) option).getField("field1");
        }
        return null;
    });

    /**
     * Declared after sourceField on purpose: the observer reads sourceField in its constructor,
     * and field initializers run top to bottom.
     */
    public MediatorLiveValue addressValue = new AddressFieldObserver(this);

    public MutableLiveValue errorEvent = new MutableLiveValue();
    public MutableLiveValue closeEvent = new MutableLiveValue();

    public static MediatorLiveValue getAddressValue(TaskAddressViewModel model) {
        return model.addressValue;
    }

    public static LiveData getSourceField(TaskAddressViewModel model) {
        return model.sourceField;
    }

    public void cancel() {
        closeEvent.setValue(new ViewState(CloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public MutableLiveValue getAddressValue() {
        return addressValue;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    /**
     * Reuses closeEvent rather than a separate event, so observers of closeEvent must tell
     * OPEN_VAR_PICKER apart from the two closing actions.
     */
    public void openVarPicker() {
        closeEvent.setValue(new ViewState(CloseAction.OPEN_VAR_PICKER));
    }

    public void save() {
        // Null counts as empty, so both null and "" raise FIELD_IS_EMPTY; whitespace-only text is
        // not empty and is saved as it is.
        final String selectedAddress = addressValue.getValue() != null ? (String) addressValue.getValue() : "";

        if (!selectedAddress.isEmpty()) {
            FilamentModel taskRecord = new FilamentModel(taskId);

            taskRecord.addField(new FieldValue("field1", selectedAddress));
            taskRecord.setText(selectedAddress);
            taskRecord.setValue(selectedAddress);
            taskRecord.setDetails(taskManager.getDetails(taskId, selectedAddress));

            // With an edited-task id the record keeps that id and replaces the task; otherwise it
            // gets a fresh id and is added.
            if (getEditedTaskId() != null) {
                taskRecord.setId(getEditedTaskId());

                taskManager.updateTask(getEditedTaskId(), taskRecord);
            } else {
                taskRecord.setId(IdGenerator.newId());

                taskManager.addTask(taskRecord);
            }

            closeEvent.setValue(new ViewState(CloseAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new ViewState(AddressError.FIELD_IS_EMPTY));
        }
    }

    public static LiveData getField1Source(TaskAddressViewModel model) {
        return model.sourceField;
    }

    public static MediatorLiveValue getAddressValueOf(TaskAddressViewModel model) {
        return model.addressValue;
    }
}
