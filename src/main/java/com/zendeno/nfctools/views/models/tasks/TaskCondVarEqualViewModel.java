/*
 * Backs the editor for a condition task that compares two values. It turns a stored task into
 * editable text and turns a valid edit back into a stored task. Three mapped LiveData fields take
 * field1, field2 and field3 from the filament that the inherited result source emits, and each one
 * feeds a matching observer that the view reads and writes. save() checks those observers, reports
 * empty values through errors and, on success, stores a new FilamentModel through the task
 * repository and emits SAVE_AND_CLOSE. The picker and cancel methods only emit a view action.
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

public class TaskCondVarEqualViewModel extends BaseViewModel {
    // ViewAction contains the possible actions used by the View
    public enum ViewAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_VALUE_1,
        OPEN_VAR_PICKER_FOR_VALUE_2
    }

    // Validation error list
    public enum ValidationError {
        VALUE_1_IS_EMPTY,
        VALUE_2_IS_EMPTY,
        UNKNOWN
    }

    // Task type
    public static final int taskType = TaskType.TASK_COND_IS_VAR_EQUAL.id;

    // Field 1 (Value 1)
    public LiveData<FieldValue> field1Data = LiveDataTransformationsKt.map(result, input -> {
        // Yields the filament's field1 entry, or null before any filament is emitted;
        // Field1Observer skips nulls.
        FilamentModel filament = (FilamentModel) input;
        if (filament != null) {
            return filament.getField("field1");
        }
        return null;
    });

    // Field 2 (Value 2)
    public LiveData<FieldValue> field2Data = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel filament = (FilamentModel) input;
        if (filament != null) {
            return filament.getField("field2");
        }
        return null;
    });

    // Field 3 (Equality flag)
    public LiveData<FieldValue> field3Data = LiveDataTransformationsKt.map(result, input -> {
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

    // All Observables by the View
    public SettableLiveData<OneShot<ValidationError>> errors = new SettableLiveData<>();
    public SettableLiveData<OneShot<ViewAction>> events = new SettableLiveData<>();

    public TaskCondVarEqualViewModel(ProfileRepository profileRepository) {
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

    public LiveData<OneShot<ValidationError>> getErrors() {
        return errors;
    }

    /**
     * Opens variable picker to select value 1
     */
    public void openVarPickerForValue1() {
        events.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER_FOR_VALUE_1));
    }

    /**
     * Opens variable picker to select value 2
     */
    public void openVarPickerForValue2() {
        events.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER_FOR_VALUE_2));
    }

    /**
     * Called when we want to save the task
     */
    public void save() {
        // Instead of retrieving fields values from view, we use the value of mutable
        String value1;
        String value2;
        String value3;

        // Missing text becomes an empty string, so the checks below and the joined essential data
        // never meet null.
        if (field1Observer.getValue() != null) value1 = field1Observer.getValue();
        else value1 = "";

        if (field2Observer.getValue() != null) value2 = field2Observer.getValue();
        else value2 = "";

        if (field3Observer.getValue() != null) value3 = field3Observer.getValue();
        else value3 = "";

        boolean isValid = true;

        // All three checks run even after one fails, so one call can set errors up to three times,
        // in the order UNKNOWN, VALUE_1_IS_EMPTY, VALUE_2_IS_EMPTY. Any single failure keeps the
        // flag false. An unset equality flag has no error of its own and reports UNKNOWN.
        if (value3.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.UNKNOWN));
        }

        if (value1.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.VALUE_1_IS_EMPTY));
        }

        if (value2.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.VALUE_2_IS_EMPTY));
        }

        if (isValid) {
            // Values are joined with a pipe: value1 "a", value2 "b" and flag "1" give "a|b|1".
            // This string is stored as essential data and also keys the task.
            String essentialData = value1 + "|" + value2 + "|" + value3;

            FilamentModel filament = new FilamentModel(taskType);
            filament.addField(new FieldValue("field1", value1));
            filament.addField(new FieldValue("field2", value2));
            filament.addField(new FieldValue("field3", value3));

            // buildSummary reads the observers itself rather than these local copies; it only runs
            // after validation, so none of them is null here.
            filament.setDescription(buildSummary());

            filament.setEssentialData(essentialData);
            // The task key is built from the task type and the same essential data string.
            filament.setTaskKey(taskRepository.buildTaskKey(taskType, essentialData));

            // A non-null getText() becomes the id of an existing task, which is replaced;
            // otherwise a fresh random UUID id is assigned and the task is added as new.
            if (getText() != null) {
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(DigestUtils.randomUuid());
                taskRepository.addTask(filament);
            }

            // Emitted only after the repository call and never after a failed validation, so the
            // view stays open to show the error.
            events.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
        }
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

        String equal = field3Observer.getValue();

        // Only the exact text "1" selects the true label; "0", any other text or null keep the
        // false label.
        if ("1".equals(equal)) {
            operation = resourceProvider.getString(ResourceIds8.task_cond_true);
        }

        // The summary has four lines: the title, value 1, value 2 and the true or false label.
        String summary = resourceProvider.getString(ResourceIds8.task_cond_title_var) + "\n";

        summary += field1Observer.getValue();
        summary += "\n";
        summary += field2Observer.getValue();
        summary += "\n";
        summary += operation;

        return summary;
    }

    /**
     * Copies field1 from the loaded filament into the editable text. Field initializers run in
     * declaration order, so field1Data is already set when this constructor reads it.
     */
    private static class Field1Observer extends SourceMergeLiveData<String> {
        private final TaskCondVarEqualViewModel viewModel;

        public Field1Observer(TaskCondVarEqualViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field1Data, fieldValue -> {
                onValueChanged((FieldValue) fieldValue);
            });
        }

        private void onValueChanged(FieldValue fieldValue) {
            // A null field, as when the filament lacks field1 or none is loaded, leaves the
            // current text as it is instead of clearing it.
            if (fieldValue != null) {
                viewModel.field1Observer.setValue(fieldValue.getValue());
            }
        }
    }

    private static class Field2Observer extends SourceMergeLiveData<String> {
        private final TaskCondVarEqualViewModel viewModel;

        public Field2Observer(TaskCondVarEqualViewModel viewModel) {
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
        private final TaskCondVarEqualViewModel viewModel;

        public Field3Observer(TaskCondVarEqualViewModel viewModel) {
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
}
