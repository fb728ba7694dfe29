/*
 * Edits a folder-exists condition: a path text field and a required-state spinner bound to the
 * view model's inputs. The select button calls onOpenPicker; openPicker opens the file manager on
 * the path field when the matching command arrives. saveTask copies the path and the spinner
 * position into the inputs before onSave, so validation sees the screen. showError marks an empty
 * path on the field and shows the generic error for an unknown one.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import unnamed.StringIds;

import com.zendeno.nfctools.views.models.tasks.TaskCondDirExistViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the condition "a folder exists": the folder path (typed or from the file
 * manager) and whether it must exist.
 */
public class TaskCondDirExistActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_COND_IS_DIRECTORY_EXIST.id;
    public TaskCondDirExistViewModel viewModel;
    /**
     * Shared by onCreate, saveTask, openPicker and showError, which all act on the path field.
     */
    public EditText pathField;
    public Spinner stateSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskCondDirExist);
        viewModel = getTaskViewModel(TaskCondDirExistViewModel.class);

        pathField = findViewById(ViewIds.field1);
        stateSpinner = findViewById(ViewIds.spinner);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);

        // getNameInput carries the path text and getAddressInput the spinner position, matching
        // the writes in saveTask.
        bindField(pathField, viewModel.getNameInput());
        bindSpinner(stateSpinner, viewModel.getAddressInput());
        selectFileButton.setOnClickListener(v -> viewModel.onOpenPicker());
        observeCommands(viewModel.getActions());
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
        viewModel.getNameInput().setValue(textOf(pathField));
        // Stores the spinner's position, not its label.
        viewModel.getAddressInput().setValue(positionOf(stateSpinner));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskCondDirExistViewModel.DirAction.OPEN_FILE_PICKER) {
            // Passes 2 where the file-based condition editors pass 1, together with the folder
            // title for the file manager.
            openFilePicker(pathField, 2, StringIds.fileManagerTitleCondDir);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskCondDirExistViewModel.DirError.FIELD_IS_EMPTY) {
            // Only an empty path is marked on a field; the spinner always has a position, so no
            // error is tied to it.
            setEmptyError(pathField);
        } else if (error == TaskCondDirExistViewModel.DirError.UNKNOWN) {
            showUnknownError();
        }
    }
}
