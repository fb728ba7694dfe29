package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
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
    public static final int taskId = TaskType.TASK_MISC_EDITVAR.id;
    public TaskEditVarViewModel viewModel;
    public EditText variableField, valueField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskEditVar);
        viewModel = getTaskViewModel(TaskEditVarViewModel.class);

        variableField = bindField(ViewIds.field1, viewModel.getVariableField());
        valueField = bindField(ViewIds.field2, viewModel.getValueField());
        onButton(ViewIds.selectVarsButton1, v -> viewModel.onVariableClick());
        onButton(ViewIds.selectVarsButton2, v -> viewModel.onValueClick());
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
            openVarPicker(variableField, "field1");
        } else if (command == TaskEditVarViewModel.EditVarAction.OPEN_VAR_PICKER_FOR_VALUE) {
            openVarPicker(valueField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskEditVarViewModel.EditVarError.VARIABLE_IS_EMPTY) {
            setEmptyError(variableField);
        } else if (error == TaskEditVarViewModel.EditVarError.VALUE_IS_EMPTY) {
            setEmptyError(valueField);
        }
    }
}
