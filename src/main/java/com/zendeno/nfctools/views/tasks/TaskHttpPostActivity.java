/*
 * Lets the user edit an HTTP POST task: one request field with a variable picker, and a list of
 * name/value parameters held as rows in paramsContainer. A loaded task fills the rows through the
 * params observer, the add button appends blank rows, and each row's remove button deletes it. On
 * save, readParams reads the rows back in order, and the request text and that list go to the view
 * model before save() runs its checks. Failed checks come back through showError.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendeno.nfctools.views.models.tasks.TaskHttpPostViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ViewIds;

/**
 * Editor screen for the HTTP POST task: the request (with variables from ChooseVarsActivity)
 * and any number of name/value parameters.
 */
public class TaskHttpPostActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_NETWORK_HTTP_POST.id;
    public TaskHttpPostViewModel viewModel;
    public EditText requestField;
    /**
     * One inflated row per parameter; until save, this is the only place edits to the parameters
     * live.
     */
    public LinearLayout paramsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskHttpPost);
        viewModel = getTaskViewModel(TaskHttpPostViewModel.class);

        requestField = findViewById(ViewIds.field1);
        paramsContainer = findViewById(ViewIds.paramsContainer);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);
        Button addParamsButton = findViewById(ViewIds.addParamsButton);

        bindField(requestField, viewModel.getField1Value());
        selectVarsButton.setOnClickListener(v -> viewModel.openVarPicker());
        addParamsButton.setOnClickListener(v -> addParamRow("", ""));
        // A loaded task replaces the rows with its stored parameters
        viewModel.getParamsParser().observe(this, params -> {
            // Rows are cleared before refilling, so a repeated delivery replaces the list instead
            // of appending to it.
            paramsContainer.removeAllViews();
            // The list is raw, so each element must be a Param or the cast throws
            // ClassCastException.
            for (Object param : (List) params) {
                addParamRow(((TaskHttpPostViewModel.Param) param).name, ((TaskHttpPostViewModel.Param) param).value);
            }
        });
        observeCommands(viewModel.getActionEvent());
        observeErrors(viewModel.getErrorEvent());

        viewModel.setText(getItemHash());
    }

    /** One name/value row with its own remove button. */
    public void addParamRow(String name, String value) {
        // The row is built detached and attached by addView. The remove listener keeps its own
        // row, so removing never depends on the row's index.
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
     * Returns a fresh list with one Param per row in screen order, keeping empty names or values;
     * no rows gives an empty list.
     */
    public ArrayList<TaskHttpPostViewModel.Param> readParams() {
        ArrayList<TaskHttpPostViewModel.Param> params = new ArrayList<>();
        for (int i = 0; i < paramsContainer.getChildCount(); i++) {
            View row = paramsContainer.getChildAt(i);
            params.add(new TaskHttpPostViewModel.Param(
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
        viewModel.setParams(readParams());
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        // Only this one action opens the picker, for the request under key field1; other commands
        // are ignored.
        if (command == TaskHttpPostViewModel.Action.OPEN_VAR_PICKER) {
            openVarPicker(requestField, "field1");
        }
    }

    @Override
    public void showError(Object error) {
        // Errors other than these two are ignored.
        if (error == TaskHttpPostViewModel.ErrorType.REQUEST_IS_EMPTY) {
            setEmptyError(requestField);
        } else if (error == TaskHttpPostViewModel.ErrorType.PARAM_IS_EMPTY) {
            showUnknownError();
        }
    }
}
