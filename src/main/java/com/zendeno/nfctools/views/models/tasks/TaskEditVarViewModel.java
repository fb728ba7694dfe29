/*
 * Backs the screen that edits a set-variable task. The name and value come from field1 and field2
 * of the loaded model, pass through variableSource and valueSource into two observers, and are
 * copied into variableField and valueField, which the view then edits. onSave checks both values,
 * builds the task model and stores it, and every user action is reported as a one-shot navigation
 * or error event.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.text.InputFilter;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskEditVarViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_MISC_EDITVAR.id;

    /**
     * Maps the loaded model to its variable-name field, or null when no model is loaded.
     */
    private static FieldValue toVariableField(FilamentModel filamentModel) {
        if (filamentModel != null) {
            return filamentModel.getField("field1");
        }
        return null;
    }

    private static FieldValue toValueField(FilamentModel filamentModel) {
        if (filamentModel != null) {
            return filamentModel.getField("field2");
        }
        return null;
    }

    /**
     * These sources must stay above variableField and valueField: the observers read them in their
     * constructors, and field initializers run in source order, so moving them below would pass
     * null.
     */
    public LiveData<FieldValue> variableSource = LiveDataTransformationsKt.map(result, TaskEditVarViewModel::toVariableField);
    public LiveData<FieldValue> valueSource = LiveDataTransformationsKt.map(result, TaskEditVarViewModel::toValueField);

    public SourceMergeLiveData variableField = new VariableNameObserver(this);
    public SourceMergeLiveData valueField = new ValueObserver(this);

    public SettableLiveData<OneShot<EditVarError>> errorEvents = new SettableLiveData<>();
    public SettableLiveData<OneShot<EditVarAction>> navigationEvents = new SettableLiveData<>();


    public TaskEditVarViewModel(ProfileRepository repository) {
        super(repository);
    }

    // Accessors used by the field observers.
    public static LiveData<FieldValue> getVariableSource(TaskEditVarViewModel model) {
        return model.variableSource;
    }

    public static LiveData<FieldValue> getValueSource(TaskEditVarViewModel model) {
        return model.valueSource;
    }

    public static SourceMergeLiveData getValueFieldOf(TaskEditVarViewModel model) {
        return model.valueField;
    }

    public static SourceMergeLiveData getVariableFieldOf(TaskEditVarViewModel model) {
        return model.variableField;
    }

    public SettableLiveData<String> getVariableField() {
        return variableField;
    }

    public SettableLiveData<String> getValueField() {
        return valueField;
    }

    public LiveData<OneShot<EditVarError>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<OneShot<EditVarAction>> getNavigationEvents() {
        return navigationEvents;
    }

    public void onVariableClick() {
        navigationEvents.setValue(new OneShot<>(EditVarAction.OPEN_VAR_PICKER_FOR_VARIABLE));
    }

    public void onValueClick() {
        navigationEvents.setValue(new OneShot<>(EditVarAction.OPEN_VAR_PICKER_FOR_VALUE));
    }

    // Accepts only letters and digits and turns them to upper case.
    public InputFilter[] createInputFilters() {
        // Any character that is not a letter or digit rejects the whole inserted span, since the
        // empty replacement drops it; null keeps the input. AllCaps then upper-cases what passes,
        // so typing "ab1" gives "AB1" and pasting "a-b" inserts nothing.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };
        InputFilter allCaps = new InputFilter.AllCaps();
        return new InputFilter[]{filter, allCaps};
    }

    public void onCancel() {
        navigationEvents.setValue(new OneShot<>(EditVarAction.CANCEL_AND_CLOSE));
    }

    public void onSave() {
        // Missing values count as empty strings, so the checks below need no null handling.
        String variableName = variableField.getValue() != null ? (String) variableField.getValue() : "";
        String variableValue = valueField.getValue() != null ? (String) valueField.getValue() : "";

        // Both checks run before returning, so an empty name and an empty value each post their
        // own event.
        if (variableName.isEmpty()) {
            errorEvents.setValue(new OneShot<>(EditVarError.VARIABLE_IS_EMPTY));
        }

        if (variableValue.isEmpty()) {
            errorEvents.setValue(new OneShot<>(EditVarError.VALUE_IS_EMPTY));
        }

        if (variableName.isEmpty() || variableValue.isEmpty()) {
            return;
        }

        // The stored value wraps the name in a marker, so name COUNT and value 5 give
        // "[{VAR_COUNT}]5", and the key is built from it; the description puts the name and value
        // on separate lines.
        String filamentName = "[{VAR_" + variableName + "}]" + variableValue;
        FilamentModel filamentModel = new FilamentModel(taskType);
        filamentModel.addField(new FieldValue("field1", variableName));
        filamentModel.addField(new FieldValue("field2", variableValue));
        filamentModel.setDescription(variableName  + "\n" + variableValue);
        filamentModel.setValue(filamentName);
        filamentModel.setKey(repository.buildKey(taskType, filamentName));

        // A non-null getText() is used as the id of the task being edited, which is updated in
        // place; otherwise a random UUID becomes the id and the task is saved as new.
        if (getText() != null) {
            filamentModel.setId(getText());
            repository.update(getText(), filamentModel);
        } else {
            filamentModel.setId(DigestUtils.randomUuid());
            repository.save(filamentModel);
        }

        // Close is sent only after the repository call; a failed check returns earlier and leaves
        // the screen open.
        navigationEvents.setValue(new OneShot<>(EditVarAction.SAVE_AND_CLOSE));
    }

    public enum EditVarAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_VAR_PICKER_FOR_VARIABLE, OPEN_VAR_PICKER_FOR_VALUE
    }

    public enum EditVarError {
        VARIABLE_IS_EMPTY, VALUE_IS_EMPTY
    }
}
