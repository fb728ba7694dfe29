/*
 * Backs the edit screen for a multi-window task: one value tracks the stored record's field1, and
 * saving writes it under a separately supplied name. recordSource is mapped to field1, and
 * FieldObserver forwards non-null fields into valueMediator, which the view reads and writes.
 * save() needs that value plus the name from setVariableName or setTaskName, then inserts or
 * updates a record and emits SAVE_AND_CLOSE. If either input is empty it emits UNKNOWN on the
 * error stream and stops.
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

public class TaskMultiWindowViewModel extends BaseViewModel {

    public TaskMultiWindowViewModel(ProfileRepository params) {
        super(params);
    }

    // --- Observe ---

    private final LiveData fieldSource = LiveDataTransformationsKt.map(recordSource,
        record -> record != null ? record.getField("field1") : null);

    /**
     * Order matters here. fieldSource must already be assigned when this initializer runs, because
     * FieldObserver subscribes to it in its constructor.
     */
    private final ValueMediator valueMediator = new FieldObserver(this);

    private class FieldObserver extends ValueMediator<String> {
        private final TaskMultiWindowViewModel viewModel;

        FieldObserver(TaskMultiWindowViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(fieldSourceOf(viewModel), this::applyField);
        }

        /**
         * Nothing is written for a null field, so the existing value is kept when no field1 is
         * available.
         */
        private void applyField(Field field) {
            if (field != null) {
                valueMediatorOf(viewModel).setValue(field.getValue());
            }
        }
    }

    private static LiveData<Field> fieldSourceOf(TaskMultiWindowViewModel viewModel) {
        return viewModel.fieldSource;
    }

    private static ValueMediator valueMediatorOf(TaskMultiWindowViewModel viewModel) {
        return viewModel.valueMediator;
    }

    // --- Action ---

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    // --- Error ---

    public enum ErrorReason {
        UNKNOWN
    }

    public static final int taskType = TaskType.TASK_CONFIG_MULTI_WINDOW.code;
    /**
     * Defaults to "", so a name must be set before save() can succeed.
     */
    private String variableName = "";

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

    public void setVariableName(String variableName) { this.variableName = variableName; }

    public void save() {
        // Treating null as "" sends an empty form down the error path.
        String field = valueMediator.getValue() != null ? (String) valueMediator.getValue() : "";

        // For example, name "Split" with value "" emits UNKNOWN, stores nothing and sends no
        // close.
        if (field.isEmpty() || variableName.isEmpty()) {
            errorEvents.setValue(new ViewState<>(ErrorReason.UNKNOWN));
            return;
        }

        FilamentModel record = new FilamentModel(taskType);
        record.addField(new FieldValue("field1", field));
        // The name becomes the title, while the entered value fills field1, the value and the
        // payload.
        record.setTitle(variableName);
        record.setValue(field);
        record.setPayload(recordStore.buildPayload(taskType, field));

        // The existing record, when present, is both the base and the target of the update. A new
        // record gets a random UUID as its base and is inserted.
        if (getExistingRecord() != null) {
            record.setBase(getExistingRecord());
            recordStore.updateRecord(getExistingRecord(), record);
        } else {
            record.setBase(IdGenerator.randomUuid());
            recordStore.insertRecord(record);
        }
        // Emitted after whichever store call ran.
        actionEvents.setValue(new ViewState<>(Action.SAVE_AND_CLOSE));
    }

    public void cancel() {
        // Closes without any store call.
        actionEvents.setValue(new ViewState<>(Action.CANCEL_AND_CLOSE));
    }

    /**
     * Alias getters and a setter that forward to the members above, giving callers a second naming
     * scheme for the same state.
     */
    public LiveData getCloseEvent() {
        return getActionEvents();
    }

    public LiveData getErrorEvent() {
        return getErrorEvents();
    }

    public MutableLiveValue<String> getFieldValue() {
        return getValueMediator();
    }

    public void setTaskName(String variableName) {
        setVariableName(variableName);
    }
}
