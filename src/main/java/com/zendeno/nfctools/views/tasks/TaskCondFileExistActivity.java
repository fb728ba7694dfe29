/*
 * Edits a file-exists condition: a path text field and a required-state spinner, bound to the view
 * model's path and mode inputs. The select button calls the view model, and openPicker opens the
 * file manager on the path field when the matching command arrives. saveTask copies the text and
 * spinner position before save so validation sees the screen. showError marks an empty path on its
 * field and shows the generic error for an unknown one.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import unnamed.StringIds;

import com.zendeno.nfctools.views.models.tasks.TaskCondFileExistViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the condition "a file exists": the file path (typed or from the file
 * manager) and whether it must exist.
 */
public class TaskCondFileExistActivity extends TaskEditorActivity {
    /**
     * Type id for the file-exists condition, returned by getTaskTypeId.
     */
    public static final int taskId = TaskType.TASK_COND_IS_FILE_EXIST.id;
    public TaskCondFileExistViewModel viewModel;
    public EditText pathField;
    public Spinner stateSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskCondFileExist);
        viewModel = getTaskViewModel(TaskCondFileExistViewModel.class);

        pathField = findViewById(ViewIds.field1);
        stateSpinner = findViewById(ViewIds.spinner);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);

        bindField(pathField, viewModel.getPathInput());
        // The mode is bound by spinner position, so it is stored as an index into the spinner's
        // items.
        bindSpinner(stateSpinner, viewModel.getModeInput());
        // The click only notifies the view model; the file manager opens solely from openPicker.
        selectFileButton.setOnClickListener(v -> viewModel.openFilePicker());
        observeCommands(viewModel.getCloseEvents());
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
        viewModel.getPathInput().setValue(textOf(pathField));
        // Copied after the path and before save, so both inputs hold the values on screen when
        // save runs.
        viewModel.getModeInput().setValue(positionOf(stateSpinner));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskCondFileExistViewModel.Action.OPEN_FILE_PICKER) {
            // Passes 1 and the file title; the chosen path lands in pathField.
            openFilePicker(pathField, 1, StringIds.fileManagerTitleCondFile);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskCondFileExistViewModel.ErrorType.FIELD_IS_EMPTY) {
            // Only the path can be empty; the spinner always has a position, so it has no error
            // case.
            setEmptyError(pathField);
        } else if (error == TaskCondFileExistViewModel.ErrorType.UNKNOWN) {
            showUnknownError();
        }
    }
}
