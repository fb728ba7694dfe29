/*
 * Edits a task that downloads a file: onCreate builds the shared editor layout, gets the view
 * model from the task repository factory, binds the request and folder EditTexts to the view
 * model's inputs, and routes both button clicks to the view model. The view model answers with
 * command and error enums. Commands come back through handleCommand into openPicker and errors go
 * into showError, each mapped to one field. Loading by item hash runs last, once every field and
 * observer is in place.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import unnamed.StringIds;

import com.zendeno.nfctools.views.models.tasks.TaskDownloadFileViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the download file task: the request (with variables) and the folder the
 * file goes to (from the file manager).
 */
public class TaskDownloadFileActivity extends TaskEditorActivity {
    /**
     * The type id that the base class passes to the permission check on every resume.
     */
    public static final int taskId = TaskType.TASK_DOWNLOAD_FILE.id;
    public TaskDownloadFileViewModel viewModel;
    public EditText requestField, folderField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskDownloadFile);
        viewModel = getTaskViewModel(TaskDownloadFileViewModel.class);

        requestField = findViewById(ViewIds.field1);
        folderField = findViewById(ViewIds.field2);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);

        bindField(requestField, viewModel.getRequestField());
        bindField(folderField, viewModel.getFolderField());
        // Clicks go to the view model, not straight to a picker; the picker opens only when its
        // OPEN_* command comes back through observeCommands.
        selectVarsButton.setOnClickListener(v -> viewModel.openVarPicker());
        selectFileButton.setOnClickListener(v -> viewModel.openFilePicker());
        observeCommands(viewModel.getNavigationEvent());
        observeErrors(viewModel.getErrorEvent());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getRequestField().setValue(textOf(requestField));
        viewModel.getFolderField().setValue(textOf(folderField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskDownloadFileViewModel.Action.OPEN_VAR_PICKER) {
            // The key "field1" goes to ChooseVarsActivity and must come back in kTargetField, or
            // handlePickerResult drops the chosen variable.
            openVarPicker(requestField, "field1");
        } else if (command == TaskDownloadFileViewModel.Action.OPEN_FILE_PICKER) {
            // Selection type 2 asks the file manager for a folder; the chosen path replaces the
            // folder field's text only when it is non-empty.
            openFilePicker(folderField, 2, StringIds.fileManagerTitleDownloadFolder);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskDownloadFileViewModel.Error.REQUEST_IS_EMPTY) {
            setEmptyError(requestField);
        } else if (error == TaskDownloadFileViewModel.Error.FOLDER_PATH_IS_EMPTY) {
            setEmptyError(folderField);
        }
    }
}
