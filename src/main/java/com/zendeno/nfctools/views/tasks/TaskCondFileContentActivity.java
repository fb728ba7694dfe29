/*
 * Edits a file-content condition with four inputs: a file path, a text to look for, a check box
 * and an option spinner. Text fields and spinner use the shared bind helpers, while the check box
 * is driven by hand from a string value holding the boolean. Two buttons ask the view model for
 * the file manager or the variable chooser, and openPicker opens whichever the command names.
 * saveTask copies all four inputs before onSave; showError marks the empty field or shows the
 * generic error.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import unnamed.StringIds;
import unnamed.TextViewUtils;

import com.zendeno.nfctools.views.models.tasks.TaskCondFileContentViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the condition "a file holds a text": the file (from the file manager), the
 * text (with variables from ChooseVarsActivity), a check box and whether the text must be there
 * (spinner).
 */
public class TaskCondFileContentActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_COND_IS_FILE_CONTENT.id;
    public TaskCondFileContentViewModel viewModel;
    /**
     * Both fields are kept because the two pickers and the error handler each target one of them.
     */
    public EditText pathField, contentField;
    public Spinner optionSpinner;
    /**
     * Has no bind helper; its value travels as a string in both directions.
     */
    public CheckBox flagCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskCondFileContent);
        viewModel = getTaskViewModel(TaskCondFileContentViewModel.class);

        pathField = findViewById(ViewIds.field1);
        contentField = findViewById(ViewIds.field2);
        optionSpinner = findViewById(ViewIds.spinner);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);

        bindField(pathField, viewModel.getPathInput());
        bindField(contentField, viewModel.getContentInput());
        bindSpinner(optionSpinner, viewModel.getOptionInput());
        selectFileButton.setOnClickListener(v -> viewModel.onOpenFilePicker());
        // Each button emits its own command, so openPicker can tell which picker to open.
        selectVarsButton.setOnClickListener(v -> viewModel.onOpenVarPicker());
        // Assigned before the observer is registered, so the lambda never meets a null check box.
        flagCheckBox = findViewById(ViewIds.checkBox);
        // The value is cast to String, so the view model must publish strings here; anything else
        // would throw ClassCastException.
        viewModel.getBoolFlagInput().observe(this, value -> TextViewUtils.setCheckBoxValue(flagCheckBox, (String) value));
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
        viewModel.getPathInput().setValue(textOf(pathField));
        viewModel.getContentInput().setValue(textOf(contentField));
        // Writes "true" or "false" from the check box state, for example "true" when ticked, the
        // same string form the observer above reads.
        viewModel.getBoolFlagInput().setValue(String.valueOf(flagCheckBox.isChecked()));
        // The option is stored as the spinner position, written last before onSave.
        viewModel.getOptionInput().setValue(positionOf(optionSpinner));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskCondFileContentViewModel.FileAction.OPEN_FILE_PICKER) {
            // Opens the file manager with 1 and the file-content title, writing the choice into
            // the path field.
            openFilePicker(pathField, 1, StringIds.fileManagerTitleCondFileContent);
        } else if (command == TaskCondFileContentViewModel.FileAction.OPEN_VAR_PICKER) {
            // The key "field2" names the content field, matching its ViewIds.field2 id.
            openVarPicker(contentField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskCondFileContentViewModel.FileError.FILE_PATH_IS_EMPTY) {
            // Path and content have separate error values, so each empty field is marked on its
            // own view.
            setEmptyError(pathField);
        } else if (error == TaskCondFileContentViewModel.FileError.FILE_CONTENT_IS_EMPTY) {
            setEmptyError(contentField);
        } else if (error == TaskCondFileContentViewModel.FileError.UNKNOWN) {
            showUnknownError();
        }
    }
}
