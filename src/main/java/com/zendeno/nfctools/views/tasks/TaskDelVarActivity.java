/*
 * Edits a delete-variable task: one text field for the variable name, with typing rules and a
 * variable chooser supplied through the view model. The select button sends a command back to
 * openPicker, which opens ChooseVarsActivity on the field. saveTask copies the text before save so
 * validation sees the screen, and showError marks the field when it is empty.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskDelVarViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the delete variable task: the variable name, typed or chosen in
 * ChooseVarsActivity.
 */
public class TaskDelVarActivity extends TaskEditorActivity {
    /**
     * Type id for the delete-variable task, returned by getTaskTypeId.
     */
    public static final int taskId = TaskType.TASK_MISC_DELVAR.id;
    public TaskDelVarViewModel viewModel;
    public EditText variableField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskDelVar);
        viewModel = getTaskViewModel(TaskDelVarViewModel.class);

        variableField = findViewById(ViewIds.field1);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);

        // Binds before the filters are set, so the field holds its view model value either way.
        bindField(variableField, viewModel.getValueBinder());
        // The click only notifies the view model; the chooser opens solely from openPicker.
        selectVarsButton.setOnClickListener(v -> viewModel.openVarPicker());
        // The filter array comes from the view model and replaces any filters the layout gave the
        // field.
        variableField.setFilters(viewModel.getInputFilters());
        observeCommands(viewModel.getActionEvents());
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
        viewModel.getValueBinder().setValue(textOf(variableField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskDelVarViewModel.DelVarAction.OPEN_VAR_PICKER) {
            // The key "field1" names this field, matching its ViewIds.field1 id.
            openVarPicker(variableField, "field1");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskDelVarViewModel.DelVarError.FIELD_IS_EMPTY) {
            // An empty name is the only error with a handler; other values leave the screen
            // unchanged.
            setEmptyError(variableField);
        }
    }
}
