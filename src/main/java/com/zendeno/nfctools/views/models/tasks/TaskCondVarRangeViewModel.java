/*
 * Backs the editor for a condition task that compares a variable with a value, using an operator
 * that the view chooses. Four mapped LiveData fields take field1 to field4 from the filament that
 * the inherited result source emits and feed observers the view edits. The operator label is set
 * separately through setOperator. save() checks all of them, stores a new FilamentModel through
 * the task repository and emits SAVE_AND_CLOSE. The picker and cancel methods only emit a view
 * action.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondVarRangeViewModel extends BaseViewModel {
    // ViewAction contains the possible actions used by the View
    public enum ViewAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_VARIABLE,
        OPEN_VAR_PICKER_FOR_VALUE
    }

    // Validation error list
    public enum ValidationError {
        VARIABLE_IS_EMPTY,
        VALUE_IS_EMPTY,
        UNKNOWN
    }

    // Task type
    public static final int taskType = TaskType.TASK_COND_IS_VAR_RANGE.id;

    // Field 1 (Variable)
    public LiveData<FieldValue> field1Data = LiveDataTransformationsKt.map(result, input -> {
        // Yields the filament's field1 entry, or null before any filament is emitted; the
        // observers skip nulls.
        FilamentModel filament = (FilamentModel) input;
        if (filament != null) {
            return filament.getField("field1");
        }
        return null;
    });

    // Field 2 (Value)
    public LiveData<FieldValue> field2Data = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel filament = (FilamentModel) input;
        if (filament != null) {
            return filament.getField("field2");
        }
        return null;
    });

    // Field 3
    public LiveData<FieldValue> field3Data = LiveDataTransformationsKt.map(result, input -> {
        // save() only requires field3 to be non-empty and stores it unchanged as field3.
        FilamentModel filament = (FilamentModel) input;
        if (filament != null) {
            return filament.getField("field3");
        }
        return null;
    });

    // Field 1 observer
    public SourceMergeLiveData<String> field1Observer = new Field1Observer(this);

    // Field 2 observer
    public SourceMergeLiveData<String> field2Observer = new Field2Observer(this);

    // Field 3 observer
    public SourceMergeLiveData<String> field3Observer = new Field3Observer(this);

    // Field 4 (Flag)
    public LiveData<FieldValue> field4Data = LiveDataTransformationsKt.map(result, input -> {
        // Declared after field3Observer but still before field4Observer, which is all
        // Field4Observer needs when its constructor reads field4Data.
        FilamentModel filament = (FilamentModel) input;
        if (filament != null) {
            return filament.getField("field4");
        }
        return null;
    });

    // Operator label shown in the summary
    public String operator = "";

    // Field 4 observer
    public SourceMergeLiveData<String> field4Observer = new Field4Observer(this);

    // All Observables by the View
    public SettableLiveData<OneShot<ValidationError>> errors = new SettableLiveData<>();
    public SettableLiveData<OneShot<ViewAction>> events = new SettableLiveData<>();

    public TaskCondVarRangeViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public LiveData<OneShot<ViewAction>> getEvents() {
        return events;
    }

    public SettableLiveData<String> getField1Observer() {
        return field1Observer;
    }

    public SettableLiveData<String> getField2Observer() {
        return field2Observer;
    }

    public SettableLiveData<String> getField3Observer() {
        return field3Observer;
    }

    public SettableLiveData<String> getField4Observer() {
        return field4Observer;
    }

    public LiveData<OneShot<ValidationError>> getErrors() {
        return errors;
    }

    /**
     * Opens variable picker to select value
     */
    public void openVarPickerForValue() {
        events.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER_FOR_VALUE));
    }

    /**
     * Opens variable picker to select variable name
     */
    public void openVarPickerForVariable() {
        events.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER_FOR_VARIABLE));
    }

    /**
     * Called when we want to save the task
     */
    public void save() {
        // Instead of retrieving fields values from view, we use the value of mutable
        String value1;
        String value2;
        String value3;
        String value4;

        // Null text becomes empty, so the checks and the joined essential data never see null.
        if (field1Observer.getValue() != null) value1 = field1Observer.getValue();
        else value1 = "";

        if (field2Observer.getValue() != null) value2 = field2Observer.getValue();
        else value2 = "";

        if (field3Observer.getValue() != null) value3 = field3Observer.getValue();
        else value3 = "";

        if (field4Observer.getValue() != null) value4 = field4Observer.getValue();
        else value4 = "";

        boolean isValid = true;

        // Field 3, field 4 and the operator share the UNKNOWN error. All three checks run, so one
        // call can report up to three errors, in the order UNKNOWN, VARIABLE_IS_EMPTY,
        // VALUE_IS_EMPTY, and any failure blocks saving.
        if (value3.isEmpty() || value4.isEmpty() || operator.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.UNKNOWN));
        }

        if (value1.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.VARIABLE_IS_EMPTY));
        }

        if (value2.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.VALUE_IS_EMPTY));
        }

        if (isValid) {
            // Variable "x", value "5", field3 "a" and flag "1" give "x|5|a|1". The operator is
            // part of neither this string nor the stored fields; it reaches only the description.
            String essentialData = value1 + "|" + value2 + "|" + value3 + "|" + value4;

            FilamentModel filament = new FilamentModel(taskType);
            filament.addField(new FieldValue("field1", value1));
            filament.addField(new FieldValue("field2", value2));
            filament.addField(new FieldValue("field3", value3));
            filament.addField(new FieldValue("field4", value4));

            // buildSummary reads the observers and the operator directly; the validation above
            // ensures they are non-empty by now.
            filament.setDescription(buildSummary());

            filament.setEssentialData(essentialData);
            filament.setTaskKey(taskRepository.buildTaskKey(taskType, essentialData));

            // A non-null getText() becomes the id of the task being replaced; otherwise a random
            // UUID id marks a new task.
            if (getText() != null) {
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(DigestUtils.randomUuid());
                taskRepository.addTask(filament);
            }

            // Emitted only after the repository call; a failed validation leaves the view open.
            events.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
        }
    }

    /**
     * Must be called with a non-empty label before save(), since an empty operator fails
     * validation with UNKNOWN. The label is lowercased only when the summary is built.
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Called when we want to close the view
     */
    public void cancel() {
        events.setValue(new OneShot<>(ViewAction.CANCEL_AND_CLOSE));
    }

    // Build the summary
    private String buildSummary() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        String operation = resourceProvider.getString(ResourceIds8.task_cond_false);

        String toDelete = field4Observer.getValue();

        // Only the exact text "1" in field 4 selects the true label; anything else, including
        // null, keeps the false label.
        if ("1".equals(toDelete)) {
            operation = resourceProvider.getString(ResourceIds8.task_cond_true);
        }

        // The title resource is a format string that receives the variable name. Then come the
        // lowercased operator, the value and, on a new line, the label: operator "Greater" and
        // value "5" give the title followed by " greater 5".
        String summary = String.format(resourceProvider.getString(ResourceIds8.task_cond_title_value), field1Observer.getValue());

        summary += " ";
        summary += operator.toLowerCase();
        summary += " ";
        summary += field2Observer.getValue();
        summary += "\n";
        summary += operation;

        return summary;
    }

    /**
     * Copies field1 from the loaded filament into the editable text that save() later reads.
     */
    private static class Field1Observer extends SourceMergeLiveData<String> {
        private final TaskCondVarRangeViewModel viewModel;

        public Field1Observer(TaskCondVarRangeViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field1Data, fieldValue -> {
                onValueChanged((FieldValue) fieldValue);
            });
        }

        private void onValueChanged(FieldValue fieldValue) {
            // A null field leaves the current text as it is rather than clearing it.
            if (fieldValue != null) {
                viewModel.field1Observer.setValue(fieldValue.getValue());
            }
        }
    }

    private static class Field2Observer extends SourceMergeLiveData<String> {
        private final TaskCondVarRangeViewModel viewModel;

        public Field2Observer(TaskCondVarRangeViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field2Data, fieldValue -> {
                onValueChanged((FieldValue) fieldValue);
            });
        }

        private void onValueChanged(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.field2Observer.setValue(fieldValue.getValue());
            }
        }
    }

    private static class Field3Observer extends SourceMergeLiveData<String> {
        private final TaskCondVarRangeViewModel viewModel;

        public Field3Observer(TaskCondVarRangeViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field3Data, fieldValue -> {
                onValueChanged((FieldValue) fieldValue);
            });
        }

        private void onValueChanged(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.field3Observer.setValue(fieldValue.getValue());
            }
        }
    }

    private static class Field4Observer extends SourceMergeLiveData<String> {
        private final TaskCondVarRangeViewModel viewModel;

        public Field4Observer(TaskCondVarRangeViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field4Data, fieldValue -> {
                onValueChanged((FieldValue) fieldValue);
            });
        }

        private void onValueChanged(FieldValue fieldValue) {
            // Field 4 holds the flag; as with the other observers, a missing field keeps the
            // current text.
            if (fieldValue != null) {
                viewModel.field4Observer.setValue(fieldValue.getValue());
            }
        }
    }
}
