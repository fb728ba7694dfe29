/*
 * Lets the user edit an HTTP GET task whose answer is stored in a variable. onCreate connects two
 * text fields and two picker buttons to the view model, then loads the task. A picker click goes
 * to the view model, which sends back an action that openPicker maps to a field. On save both
 * fields are copied into the view model before save() runs its empty checks, and failures come
 * back through showError as errors on the matching field.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskHttpGet2VarViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the HTTP GET to variable task: the request and the variable that receives
 * the answer, each with variables from ChooseVarsActivity.
 */
public class TaskHttpGet2VarActivity extends TaskEditorActivity {
    /**
     * Type id returned by getTaskTypeId; it is fixed by TaskType, so every instance edits the same
     * kind of task.
     */
    public static final int taskId = TaskType.TASK_NETWORK_HTTP_GET_TO_VAR.id;
    public TaskHttpGet2VarViewModel viewModel;
    public EditText requestField, variableField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskHttpGet2Var);
        viewModel = getTaskViewModel(TaskHttpGet2VarViewModel.class);

        requestField = findViewById(ViewIds.field1);
        variableField = findViewById(ViewIds.field2);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);

        bindField(requestField, viewModel.getRequest());
        bindField(variableField, viewModel.getVariable());
        selectVarsButton1.setOnClickListener(v -> viewModel.openRequestVarPicker());
        selectVarsButton2.setOnClickListener(v -> viewModel.openVariableVarPicker());
        // Only the variable field gets the view model's filters, which limit what can be typed as
        // a variable name; the request stays free text.
        variableField.setFilters(viewModel.getInputFilters());
        observeCommands(viewModel.getCloseEvent());
        observeErrors(viewModel.getErrorEvent());

        // Loading runs last, once every field, button and observer is connected, so loaded values
        // land in fields that are already bound.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getRequest().setValue(textOf(requestField));
        viewModel.getVariable().setValue(textOf(variableField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        // Commands are compared by identity with the view model's action constants. Each field is
        // passed with the key for its position, field1 or field2, and any other command does
        // nothing.
        if (command == TaskHttpGet2VarViewModel.Get2VarAction.OPEN_VAR_PICKER_FOR_REQUEST) {
            openVarPicker(requestField, "field1");
        } else if (command == TaskHttpGet2VarViewModel.Get2VarAction.OPEN_VAR_PICKER_FOR_VARIABLE) {
            openVarPicker(variableField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        // Only the two empty checks are handled; any other error shows nothing here.
        if (error == TaskHttpGet2VarViewModel.Get2VarErrorKind.REQUEST_IS_EMPTY) {
            setEmptyError(requestField);
        } else if (error == TaskHttpGet2VarViewModel.Get2VarErrorKind.VARIABLE_IS_EMPTY) {
            setEmptyError(variableField);
        }
    }
}
