package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseTaskViewModel;
import unnamed.TaskField;
import unnamed.ViewModelState;
import unnamed.MutableLiveValue;
import unnamed.ParsedRecord;
import unnamed.ViewState;
import unnamed.TaskType;
import unnamed.MediatorLiveValue;
import unnamed.IdGenerator;
import unnamed.LiveTransforms;

/**
 * Editor state for the address task. The address is kept unchanged as field1, text and value.
 */
public class TaskAddressViewModel extends BaseTaskViewModel {
    public static final int taskId = TaskType.TASK_MISC_ADDRESS.id;

    public TaskAddressViewModel(ViewModelState savedStateHandle) {
        super(savedStateHandle);
    }

    public enum ValidationError {
        FIELD_IS_EMPTY,
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        /**
         * The variable picker is requested through closeEvent, the same channel used for the close
         * actions.
         */
        OPEN_VAR_PICKER,
    }

    /**
     * Declared before addressValue, whose observer reads it during construction. Reversing the two
     * would give the observer null.
     */
    public LiveData sourceField = LiveTransforms.map(editedTask, option -> {
        if (option != null) {
            return ((ParsedRecord) option).getField("field1");
        }
        return null;
    });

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
        closeEvent.update(new ViewState(CloseAction.CANCEL_AND_CLOSE));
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

    public void openVarPicker() {
        closeEvent.update(new ViewState(CloseAction.OPEN_VAR_PICKER));
    }

    public void save() {
        // Null is treated as empty, and both end in FIELD_IS_EMPTY without touching the task
        // manager.
        final String selectedAddress = addressValue.current() != null ? (String) addressValue.current() : "";

        if (!selectedAddress.isEmpty()) {
            ParsedRecord taskRecord = new ParsedRecord(taskId);

            taskRecord.addField(new TaskField("field1", selectedAddress));
            taskRecord.setText(selectedAddress);
            taskRecord.setValue(selectedAddress);
            taskRecord.setDetails(taskManager.getDetails(taskId, selectedAddress));

            // An edited task keeps its id and is updated. Otherwise a fresh id is generated and
            // the task is added.
            if (getEditedTaskId() != null) {
                taskRecord.setId(getEditedTaskId());

                taskManager.updateTask(getEditedTaskId(), taskRecord);
            } else {
                taskRecord.setId(IdGenerator.newId());

                taskManager.addTask(taskRecord);
            }

            closeEvent.update(new ViewState(CloseAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.update(new ViewState(ValidationError.FIELD_IS_EMPTY));
        }
    }
}
