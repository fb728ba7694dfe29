/*
 * Backs an editor for an input-field task holding a title, a message and a variable name. Three
 * sources map the inherited result model to field1 through field3, and forwarders copy those
 * values into the editable LiveData the getters expose. save checks that all three are non-empty,
 * strips the separator from title and message, builds a summary and a pipe-joined content string,
 * then creates or updates the entry through the repository. Screen commands and validation
 * failures leave as OneShot events on actions and errors. The sources are declared above the
 * forwarder fields so they exist when the forwarder constructors subscribe.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdUtils;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskInputFieldViewModel extends BaseViewModel {

    /**
     * Type id stamped into each saved model and passed to buildEntryKey.
     */
    public static final int taskId = TaskType.TASK_MISC_INPUT_FIELD.id;
    /**
     * Emits the loaded model's field1, the title, or null while no model is present; save writes
     * the title back under the same key.
     */
    private LiveData<FieldValue> titleSource = LiveDataTransformationsKt.map(result, (FilamentModel input) -> {
                if (input != null) {
                    return input.getField("field1");
                }
                return null;
            }
    );
    /**
     * Same mapping for field2, the message.
     */
    private LiveData<FieldValue> messageSource = LiveDataTransformationsKt.map(result, (FilamentModel input) -> {
                if (input != null) {
                    return input.getField("field2");
                }
                return null;
            }
    );
    /**
     * Same mapping for field3, the variable name.
     */
    private LiveData<FieldValue> variableSource = LiveDataTransformationsKt.map(result, (FilamentModel input) -> {
                if (input != null) {
                    return input.getField("field3");
                }
                return null;
            }
    );

    /**
     * Copies each field1 value into title; that field holds this forwarder, so it sets its own
     * value, which getTitle exposes for editing.
     */
    public class TitleForwarder extends SourceMergeLiveData<String> {
        private final TaskInputFieldViewModel viewModel;

        public TitleForwarder(TaskInputFieldViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.titleSource, this::forwardValue);
        }

        /**
         * A null field leaves the current value unchanged.
         */
        private void forwardValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.title.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same pattern, from messageSource into message.
     */
    public class MessageForwarder extends SourceMergeLiveData<String> {
        private final TaskInputFieldViewModel viewModel;

        public MessageForwarder(TaskInputFieldViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.messageSource, this::forwardValue);
        }

        private void forwardValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.message.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same pattern, from variableSource into variable.
     */
    public class VariableForwarder extends SourceMergeLiveData<String> {
        private final TaskInputFieldViewModel viewModel;

        public VariableForwarder(TaskInputFieldViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.variableSource, this::forwardValue);
        }

        private void forwardValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.variable.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Must follow the source fields, because field initializers run top to bottom and each
     * forwarder constructor reads its source.
     */
    private SourceMergeLiveData<String> title = new TitleForwarder(this);
    private SourceMergeLiveData<String> message = new MessageForwarder(this);
    private SourceMergeLiveData<String> variable = new VariableForwarder(this);
    /**
     * Failures posted by save, one OneShot per failed check.
     */
    private SettableLiveData<OneShot<ValidationError>> errors = new SettableLiveData<>();
    private SettableLiveData<OneShot<Action>> actions = new SettableLiveData<>();

    public enum ValidationError {
        TITLE_IS_EMPTY,
        MESSAGE_IS_EMPTY,
        VARIABLE_IS_EMPTY;

        public static ValidationError[] getAll() {
            return new ValidationError[] {
                    TITLE_IS_EMPTY,
                    MESSAGE_IS_EMPTY,
                    VARIABLE_IS_EMPTY
            };
        }
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_TITLE,
        OPEN_VAR_PICKER_FOR_MESSAGE,
        OPEN_VAR_PICKER_FOR_VARIABLE;

        public static Action[] getAll() {
            return new Action[] {
                    SAVE_AND_CLOSE,
                    CANCEL_AND_CLOSE,
                    OPEN_VAR_PICKER_FOR_TITLE,
                    OPEN_VAR_PICKER_FOR_MESSAGE,
                    OPEN_VAR_PICKER_FOR_VARIABLE
            };
        }
    }

    public TaskInputFieldViewModel(ProfileRepository repository) {
        super(repository);
    }

    public LiveData<OneShot<Action>> getActions() {
        return actions;
    }

    public LiveData<OneShot<ValidationError>> getErrors() {
        return errors;
    }

    public SettableLiveData<String> getMessage() {
        return message;
    }

    public SettableLiveData<String> getTitle() {
        return title;
    }

    public SettableLiveData<String> getVariable() {
        return variable;
    }

    /**
     * The first filter replaces a whole inserted chunk with "" if any character is not a letter or
     * digit, and returns null to accept it. The second upper-cases what passes. For example,
     * pasting "x_1" inserts nothing, while "x1" becomes "X1".
     */
    public InputFilter[] getInputFilters() {
        InputFilter[] filters = new InputFilter[2];
        // letters and digits only, upper-cased
        filters[0] = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };
        filters[1] = new InputFilter.AllCaps();
        return filters;
    }

    public void openVarPickerForTitle() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_TITLE));
    }

    public void openVarPickerForMessage() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_MESSAGE));
    }

    public void openVarPickerForVariable() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_VARIABLE));
    }

    public  void save() {
        // Unset LiveData fall back to "" so the checks only need isEmpty.
        String titleValue = title.getValue() != null ? title.getValue() : "";
        String messageValue = message.getValue() != null ? message.getValue() : "";
        String variableValue = variable.getValue() != null ? variable.getValue() : "";

        boolean isValid = true;
        // All three checks run. With title and message both empty, TITLE_IS_EMPTY and then
        // MESSAGE_IS_EMPTY are posted in turn, and the later one stays as the current value.
        if (titleValue.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.TITLE_IS_EMPTY));
        }
        if (messageValue.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.MESSAGE_IS_EMPTY));
        }
        if (variableValue.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.VARIABLE_IS_EMPTY));
        }

        if (isValid) {
            ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

            // "|" separates the stored fields
            titleValue = titleValue.replace("|","");
            messageValue = messageValue.replace("|","");

            // Built from the stripped values, so a title "A|B" shows as "AB"; the three lines are
            // joined by "\n" with no trailing newline.
            String summary = resourceProvider.getString(ResourceIds8.task_misc_input_field_summary_title) + " " + titleValue + "\n";
            summary += resourceProvider.getString(ResourceIds8.task_misc_input_field_summary_message) + " " + messageValue + "\n";
            summary += resourceProvider.getString(ResourceIds8.task_misc_input_field_summary_variable) + " " + variableValue;

            // Three parts joined by two separators: title "Hi", message "Go" and variable "X" give
            // "Hi|Go|X".
            String content = titleValue + "|" + messageValue + "|" + variableValue;

            FilamentModel filamentModel = new FilamentModel(taskId);
            // The fields store the stripped title and message, so a reload shows them without "|".
            filamentModel.addField(new FieldValue("field1", titleValue));
            filamentModel.addField(new FieldValue("field2", messageValue));
            filamentModel.addField(new FieldValue("field3", variableValue));
            filamentModel.setSummary(summary);
            filamentModel.setRawValue(content);
            // Derived from taskId and the final content, so it must be set after content is built.
            filamentModel.setHash(repository.buildEntryKey(taskId, content));

            // A non-null getText() is the id of the entry being edited, which is updated in place;
            // otherwise a new random UUID id is assigned and a new entry is created.
            if (getText() != null) {
                filamentModel.setId(getText());
                repository.updateEntry(getText(), filamentModel);
            } else {
                filamentModel.setId(IdUtils.randomUuid());
                repository.createEntry(filamentModel);
            }

            // Reached only when all checks passed and the repository call has returned.
            actions.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    /**
     * Closes without writing anything to the repository.
     */
    public void cancel() {
        actions.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }
}
