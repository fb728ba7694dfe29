/*
 * Edits a Tasker task as one name field held in a TaskTaskerViewModel. onCreate binds the field
 * and the select button, subscribes to commands and errors, and only then gives the view model the
 * item hash. The select button asks the view model to open the Tasker picker. The matching command
 * arrives in openPicker, which passes the field on. saveTask copies the field into the view model
 * before save().
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskTaskerViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the Tasker task: the task name, typed or chosen in Tasker's own task picker.
 */
public class TaskTaskerActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_RUN_TASKER.id;
    public TaskTaskerViewModel viewModel;
    public EditText taskField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskTasker);
        viewModel = getTaskViewModel(TaskTaskerViewModel.class);

        taskField = findViewById(ViewIds.field1);
        Button selectTaskButton = findViewById(ViewIds.selectTaskButton);

        bindField(taskField, viewModel.getValueInput());
        selectTaskButton.setOnClickListener(v -> viewModel.openTaskerPicker());
        observeCommands(viewModel.getCommands());
        observeErrors(viewModel.getErrors());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getValueInput().setValue(textOf(taskField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        // The command is matched by identity, and any other command is ignored.
        if (command == TaskTaskerViewModel.Command.OPEN_TASKER_PICKER) {
            openTaskerPicker(taskField);
        }
    }

    @Override
    public void showError(Object error) {
        // Only an empty name is shown. Other errors leave the field unmarked.
        if (error == TaskTaskerViewModel.Error.FIELD_IS_EMPTY) {
            setEmptyError(taskField);
        }
    }
}
