/*
 * Backs the edit screen for a Morse code task, whose single text value serves as the stored
 * field1, the record value and the title. recordSource is mapped to field1, and FieldObserver
 * copies each non-null field into valueMediator for the view to edit. save() rejects an empty
 * value with FIELD_IS_EMPTY; otherwise it writes a new or updated record and emits SAVE_AND_CLOSE.
 * Save, cancel and the variable-picker request all arrive on the one action stream, so observers
 * must branch on the Action value.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.Field;
import unnamed.FieldValue;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.TaskType;
import unnamed.ValueMediator;
import unnamed.ProfileRepository;
import unnamed.ViewState;

public class TaskMorseCodeViewModel extends BaseViewModel {

    public TaskMorseCodeViewModel(ProfileRepository params) {
        super(params);
    }

    // --- Observe ---

    private final LiveData fieldSource = LiveDataTransformationsKt.map(recordSource,
        record -> record != null ? record.getField("field1") : null);

    /**
     * Declared after fieldSource on purpose. The FieldObserver constructor reads that field, and
     * initializers run in textual order.
     */
    private final ValueMediator valueMediator = new FieldObserver(this);

    private class FieldObserver extends ValueMediator<String> {
        private final TaskMorseCodeViewModel viewModel;

        FieldObserver(TaskMorseCodeViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(fieldSourceOf(viewModel), this::applyField);
        }

        /**
         * Null is ignored, so typed text survives a record that lacks field1.
         */
        private void applyField(Field field) {
            if (field != null) {
                valueMediatorOf(viewModel).setValue(field.getValue());
            }
        }
    }

    private static LiveData<Field> fieldSourceOf(TaskMorseCodeViewModel viewModel) {
        return viewModel.fieldSource;
    }

    private static ValueMediator valueMediatorOf(TaskMorseCodeViewModel viewModel) {
        return viewModel.valueMediator;
    }

    public static final int taskType = TaskType.TASK_MISC_MORSE_CODE.code;

    // --- Action ---

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        /**
         * This is not a close. It shares actionEvents with the two close actions, so an observer
         * must not treat every action as closing the screen.
         */
        OPEN_VAR_PICKER
    }

    // --- Error ---

    public enum ErrorReason {
        FIELD_IS_EMPTY
    }

    public MutableLiveValue getValueMediator() {
        return valueMediator;
    }

    // --- Events ---

    private final MutableLiveValue<ViewState<ErrorReason>> errorEvents = new MutableLiveValue<>();
    private final MutableLiveValue<ViewState<Action>> actionEvents = new MutableLiveValue<>();

    // --- Event Sources ---

    public LiveData getErrorEvents() { return errorEvents; }
    public LiveData getActionEvents() { return actionEvents; }

    // --- Operations ---

    public void save() {
        // A null value is treated as empty and so fails the check below.
        String field = valueMediator.getValue() != null ? (String) valueMediator.getValue() : "";

        if (field.isEmpty()) {
            errorEvents.setValue(new ViewState<>(ErrorReason.FIELD_IS_EMPTY));
            return;
        }

        FilamentModel record = new FilamentModel(taskType);
        record.addField(new FieldValue("field1", field));
        // There is no separate name, so the text doubles as the title. For example, "SOS" gives
        // title, value and field1 all equal to "SOS".
        record.setTitle(field);
        record.setValue(field);
        record.setPayload(recordStore.buildPayload(taskType, field));

        // An existing record is updated with itself as the base. Otherwise the record is inserted
        // with a random UUID base.
        if (getExistingRecord() != null) {
            record.setBase(getExistingRecord());
            recordStore.updateRecord(getExistingRecord(), record);
        } else {
            record.setBase(IdGenerator.randomUuid());
            recordStore.insertRecord(record);
        }
        actionEvents.setValue(new ViewState<>(Action.SAVE_AND_CLOSE));
    }

    public void cancel() {
        actionEvents.setValue(new ViewState<>(Action.CANCEL_AND_CLOSE));
    }

    public void openVarPicker() {
        // Only emits the request. This class has no way to receive a chosen variable except a
        // write to valueMediator.
        actionEvents.setValue(new ViewState<>(Action.OPEN_VAR_PICKER));
    }
}
