/*
 * Edits a task that sets a variable, with a name field and a value field. Each field has its own
 * variable-picker button, is bound to the view model's input, and is copied back into it on
 * Validate. Button clicks go through the view model, whose commands choose which field
 * ChooseVarsActivity fills, keyed "field1" or "field2". Its errors mark whichever field is empty.
 * The name field also gets input filters from the view model, so the rules for what can be typed
 * there live in the view model.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskEditVarViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the edit variable task: the variable name and its new value, each with
 * variables from ChooseVarsActivity.
 */
public class TaskEditVarActivity extends TaskEditorActivity {
    /**
     * Id passed to the permission check in TaskEditorActivity.onResume.
     */
    public static final int taskId = TaskType.TASK_MISC_EDITVAR.id;
    public TaskEditVarViewModel viewModel;
    public EditText variableField, valueField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskEditVar);
        viewModel = getTaskViewModel(TaskEditVarViewModel.class);

        variableField = findViewById(ViewIds.field1);
        valueField = findViewById(ViewIds.field2);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);

        bindField(variableField, viewModel.getVariableField());
        bindField(valueField, viewModel.getValueField());
        selectVarsButton1.setOnClickListener(v -> viewModel.onVariableClick());
        selectVarsButton2.setOnClickListener(v -> viewModel.onValueClick());
        // Only the variable name field is filtered; the value field accepts any text.
        variableField.setFilters(viewModel.createInputFilters());
        observeCommands(viewModel.getNavigationEvents());
        observeErrors(viewModel.getErrorEvents());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getVariableField().setValue(textOf(variableField));
        viewModel.getValueField().setValue(textOf(valueField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskEditVarViewModel.EditVarAction.OPEN_VAR_PICKER_FOR_VARIABLE) {
            // Each field has its own key, so a result carrying "field2" is never inserted into the
            // variable field, even though both pickers share PICK_VAR.
            openVarPicker(variableField, "field1");
        } else if (command == TaskEditVarViewModel.EditVarAction.OPEN_VAR_PICKER_FOR_VALUE) {
            openVarPicker(valueField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskEditVarViewModel.EditVarError.VARIABLE_IS_EMPTY) {
            // Both fields are required, and each empty-field error marks only its own field.
            setEmptyError(variableField);
        } else if (error == TaskEditVarViewModel.EditVarError.VALUE_IS_EMPTY) {
            setEmptyError(valueField);
        }
    }
}
