/*
 * Backs the editor for a condition task that checks a single variable against an existence flag.
 * Two mapped LiveData fields take field1 and field2 from the filament that the inherited result
 * source emits and push them into observers the view edits. save() checks those observers, stores
 * a new FilamentModel through the task repository and emits SAVE_AND_CLOSE. The picker and cancel
 * methods only emit a view action.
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

public class TaskCondVarExistViewModel extends BaseViewModel {
    // ViewAction contains the possible actions used by the View
    public enum ViewAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    // Validation error list
    public enum ValidationError {
        VARIABLE_IS_EMPTY,
        UNKNOWN
    }

    // Task type
    public static final int taskType = TaskType.TASK_COND_IS_VAR_EXIST.id;

    // Field 1 (Variable to check)
    public LiveData<FieldValue> field1Data = LiveDataTransformationsKt.map(result, input -> {
        // Yields the filament's field1 entry, or null before any filament is emitted;
        // Field1Observer skips nulls.
        FilamentModel filament = (FilamentModel) input;
        if (filament != null) {
            return filament.getField("field1");
        }
        return null;
    });

    // Field 2 (Existence flag)
    public LiveData<FieldValue> field2Data = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel filament = (FilamentModel) input;
        if (filament != null) {
            return filament.getField("field2");
        }
        return null;
    });

    // Field 1 observer
    public SourceMergeLiveData<String> field1Observer = new Field1Observer(this);

    // Field 2 observer
    public SourceMergeLiveData<String> field2Observer = new Field2Observer(this);

    // All Observables by the View
    public SettableLiveData<OneShot<ValidationError>> errors = new SettableLiveData<>();
    public SettableLiveData<OneShot<ViewAction>> events = new SettableLiveData<>();

    public TaskCondVarExistViewModel(ProfileRepository profileRepository) {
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

    public LiveData<OneShot<ValidationError>> getErrors() {
        return errors;
    }

    /**
     * Opens variable picker
     */
    public void openVarPicker() {
        events.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER));
    }

    /**
     * Called when we want to save the task
     */
    public void save() {
        // Instead of retrieving fields values from view, we use the value of mutable
        String value1;
        String value2;

        // Null text becomes empty, so the checks and the joined essential data never see null.
        if (field1Observer.getValue() != null) value1 = field1Observer.getValue();
        else value1 = "";

        if (field2Observer.getValue() != null) value2 = field2Observer.getValue();
        else value2 = "";

        // At most one error is reported per call. An empty flag reports UNKNOWN, and the variable
        // is then not checked at all; only when a flag is set does an empty variable report
        // VARIABLE_IS_EMPTY.
        if (value2.isEmpty()) {
            errors.setValue(new OneShot<>(ValidationError.UNKNOWN));
        } else {
            if (!value1.isEmpty()) {
                // Variable "x" and flag "1" give "x|1", which is both stored and used to build the
                // task key.
                String essentialData = value1 + "|" + value2;

                FilamentModel filament = new FilamentModel(taskType);
                filament.addField(new FieldValue("field1", value1));
                filament.addField(new FieldValue("field2", value2));

                filament.setDescription(buildSummary());

                filament.setEssentialData(essentialData);
                filament.setTaskKey(taskRepository.buildTaskKey(taskType, essentialData));

                // A non-null getText() becomes the id of the task being replaced; otherwise a
                // random UUID id marks a new task.
                if (getText() != null) {
                    filament.setId(getText());
                    taskRepository.updateTask(getText(), filament);
                } else {
                    filament.setId(DigestUtils.randomUuid());
                    taskRepository.addTask(filament);
                }

                events.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
            } else {
                errors.setValue(new OneShot<>(ValidationError.VARIABLE_IS_EMPTY));
            }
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

        String toDelete = field2Observer.getValue();

        // Only the exact text "1" selects the true label; anything else, including null, keeps the
        // false label.
        if ("1".equals(toDelete)) {
            operation = resourceProvider.getString(ResourceIds8.task_cond_true);
        }

        // The summary has two lines: the title and the variable joined by " : ", then the label,
        // such as the title followed by " : x" and then the true label.
        String summary = resourceProvider.getString(ResourceIds8.task_cond_title_exist) + " : ";

        summary += field1Observer.getValue();
        summary += "\n";
        summary += operation;

        return summary;
    }

    /**
     * Copies field1 from the loaded filament into the editable text. field1Data is declared above
     * field1Observer, so it is already set when this constructor subscribes to it.
     */
    private static class Field1Observer extends SourceMergeLiveData<String> {
        private final TaskCondVarExistViewModel viewModel;

        public Field1Observer(TaskCondVarExistViewModel viewModel) {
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
        private final TaskCondVarExistViewModel viewModel;

        public Field2Observer(TaskCondVarExistViewModel viewModel) {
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
}
