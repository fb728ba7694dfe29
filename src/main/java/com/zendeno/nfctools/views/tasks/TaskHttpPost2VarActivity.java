/*
 * Lets the user edit an HTTP POST task whose answer is stored in a variable, plus a list of
 * name/value parameters kept as rows in paramsContainer. While editing, those rows are the only
 * copy of the parameters. A loaded task fills them through the params observer, the add button
 * appends blank rows, each row removes itself, and readParams turns them back into a list on save.
 * The request and variable fields work as in the other editors: the view model sends picker
 * actions to openPicker and failed checks to showError.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendeno.nfctools.views.models.tasks.TaskHttpPost2VarViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ViewIds;

/**
 * Editor screen for the HTTP POST to variable task: the request and the variable that receives
 * the answer (each with variables from ChooseVarsActivity) and any number of name/value
 * parameters.
 */
public class TaskHttpPost2VarActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_NETWORK_HTTP_POST_TO_VAR.id;
    public TaskHttpPost2VarViewModel viewModel;
    public EditText requestField, variableField;
    /**
     * Holds one inflated param row per parameter, in display order; readParams relies on every
     * child being such a row.
     */
    public LinearLayout paramsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskHttpPost2Var);
        viewModel = getTaskViewModel(TaskHttpPost2VarViewModel.class);

        requestField = findViewById(ViewIds.field1);
        variableField = findViewById(ViewIds.field2);
        paramsContainer = findViewById(ViewIds.paramsContainer);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);
        Button addParamsButton = findViewById(ViewIds.addParamsButton);

        bindField(requestField, viewModel.getField1Value());
        bindField(variableField, viewModel.getField2Value());
        variableField.setFilters(viewModel.getInputFilters());
        selectVarsButton1.setOnClickListener(v -> viewModel.openRequestPicker());
        selectVarsButton2.setOnClickListener(v -> viewModel.openVariablePicker());
        // A new row starts with an empty name and value and is not checked until save.
        addParamsButton.setOnClickListener(v -> addParamRow("", ""));
        // A loaded task replaces the rows with its stored parameters
        viewModel.getParamsSource().observe(this, params -> {
            // Clearing first means a second delivery of parameters replaces the rows instead of
            // doubling them.
            paramsContainer.removeAllViews();
            // The list is raw, so each element is cast to Param; an element of any other type
            // throws ClassCastException.
            for (Object param : (List) params) {
                addParamRow(((TaskHttpPost2VarViewModel.Param) param).name, ((TaskHttpPost2VarViewModel.Param) param).value);
            }
        });
        observeCommands(viewModel.getActionEvent());
        observeErrors(viewModel.getErrorEvent());

        viewModel.setText(getItemHash());
    }

    /** One name/value row with its own remove button. */
    public void addParamRow(String name, String value) {
        // The row is inflated with no parent and attached by addView below. The lambda keeps a
        // reference to this row, so its remove button takes out just this one row wherever it now
        // sits.
        View row = View.inflate(this, LayoutRes.httpParamRow, null);
        EditText nameInput = row.findViewById(ViewIds.paramNameInput);
        EditText valueInput = row.findViewById(ViewIds.paramValueInput);
        Button removeButton = row.findViewById(ViewIds.removeButton);
        TextViewUtils.setEditTextValue(nameInput, name);
        TextViewUtils.setEditTextValue(valueInput, value);
        removeButton.setOnClickListener(v -> paramsContainer.removeView(row));
        paramsContainer.addView(row);
    }

    /**
     * Builds a new list from the rows top to bottom, one Param per row, and keeps rows whose name
     * or value is empty; with no rows the list is empty. For example, rows (a,1) and (b,2) give
     * [Param(a,1), Param(b,2)].
     */
    public ArrayList<TaskHttpPost2VarViewModel.Param> readParams() {
        ArrayList<TaskHttpPost2VarViewModel.Param> params = new ArrayList<>();
        for (int i = 0; i < paramsContainer.getChildCount(); i++) {
            View row = paramsContainer.getChildAt(i);
            params.add(new TaskHttpPost2VarViewModel.Param(
                    textOf(row.findViewById(ViewIds.paramNameInput)),
                    textOf(row.findViewById(ViewIds.paramValueInput))));
        }
        return params;
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields and rows go into the view model first, so save() checks what is on screen.
        viewModel.getField1Value().setValue(textOf(requestField));
        viewModel.getField2Value().setValue(textOf(variableField));
        viewModel.setParams(readParams());
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        // Commands are matched by identity. The request uses key field1 and the variable uses
        // field2; any other command is ignored.
        if (command == TaskHttpPost2VarViewModel.Action.OPEN_VAR_PICKER_FOR_REQUEST) {
            openVarPicker(requestField, "field1");
        } else if (command == TaskHttpPost2VarViewModel.Action.OPEN_VAR_PICKER_FOR_VARIABLE) {
            openVarPicker(variableField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        // The two empty checks each mark their own field.
        if (error == TaskHttpPost2VarViewModel.ErrorType.REQUEST_IS_EMPTY) {
            setEmptyError(requestField);
        } else if (error == TaskHttpPost2VarViewModel.ErrorType.VARIABLE_IS_EMPTY) {
            setEmptyError(variableField);
        } else {
            showUnknownError();
        }
    }
}
