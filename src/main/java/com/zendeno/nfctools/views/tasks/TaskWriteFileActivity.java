package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import unnamed.StringIds;

import com.zendeno.nfctools.views.models.tasks.TaskWriteFileViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the write file task: the file name and the content (each with variables
 * from ChooseVarsActivity), the folder (from the file manager) and the write mode (spinner; its
 * label is the title).
 */
public class TaskWriteFileActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_WRITE_FILE.id;
    public TaskWriteFileViewModel viewModel;
    public EditText fileNameField, folderField, contentField;
    public Spinner modeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskWriteFile);
        viewModel = getTaskViewModel(TaskWriteFileViewModel.class);

        fileNameField = bindField(ViewIds.field1, viewModel.getFileNameInput());
        folderField = bindField(ViewIds.field2, viewModel.getFilePathInput());
        contentField = bindField(ViewIds.field4, viewModel.getContentInput());
        modeSpinner = bindSpinner(ViewIds.spinner, viewModel.getExtraInput());
        onButton(ViewIds.selectVarsButton1, v -> viewModel.openVarPickerForFileName());
        onButton(ViewIds.selectFileButton, v -> viewModel.openFilePicker());
        onButton(ViewIds.selectVarsButton2, v -> viewModel.openVarPickerForContent());
        observeCommands(viewModel.getEvents());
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
        viewModel.getFileNameInput().setValue(textOf(fileNameField));
        viewModel.getFilePathInput().setValue(textOf(folderField));
        viewModel.getExtraInput().setValue(positionOf(modeSpinner));
        viewModel.getContentInput().setValue(textOf(contentField));
        Object label = modeSpinner.getSelectedItem();
        viewModel.setTitle(label != null ? label.toString() : "");
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskWriteFileViewModel.Action.OPEN_VAR_PICKER_FOR_FILE_NAME) {
            openVarPicker(fileNameField, "field1");
        } else if (command == TaskWriteFileViewModel.Action.OPEN_FILE_PICKER) {
            openFilePicker(folderField, 2, StringIds.fileManagerTitleWriteFile);
        } else if (command == TaskWriteFileViewModel.Action.OPEN_VAR_PICKER_FOR_CONTENT) {
            openVarPicker(contentField, "field4");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskWriteFileViewModel.ValidationError.FILE_NAME_IS_EMPTY) {
            setEmptyError(fileNameField);
        } else if (error == TaskWriteFileViewModel.ValidationError.FILE_PATH_IS_EMPTY) {
            setEmptyError(folderField);
        } else if (error == TaskWriteFileViewModel.ValidationError.CONTENT_IS_EMPTY) {
            setEmptyError(contentField);
        } else if (error == TaskWriteFileViewModel.ValidationError.UNKNOWN) {
            showUnknownError();
        }
    }
}
