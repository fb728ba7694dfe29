/*
 * Binds the file name and the folder path to two view model inputs. The variables button inserts
 * variables into the file name, and the file button chooses the folder. Both buttons go through
 * the view model, and its ScreenshotAction values come back through openPicker. saveTask writes
 * both texts into the inputs before save. Each field has its own empty-error value, so showError
 * marks exactly one field per call.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import unnamed.StringIds;

import com.zendeno.nfctools.views.models.tasks.TaskScreenshotViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the screenshot task: the file name (with variables) and the folder it is
 * saved in (from the file manager).
 */
public class TaskScreenshotActivity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_SCREENSHOT.
     */
    public static final int taskId = TaskType.TASK_SCREENSHOT.id;
    public TaskScreenshotViewModel viewModel;
    public EditText fileNameField, folderField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskScreenshot);
        viewModel = getTaskViewModel(TaskScreenshotViewModel.class);

        fileNameField = findViewById(ViewIds.field1);
        folderField = findViewById(ViewIds.field2);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);

        // The file name goes with the file name input and the folder with the folder path input.
        // saveTask writes them back in the same pairing.
        bindField(fileNameField, viewModel.getFileNameInput());
        bindField(folderField, viewModel.getFolderPathInput());
        // Both clicks only notify the view model, and the matching picker opens when its action
        // returns to openPicker.
        selectVarsButton.setOnClickListener(v -> viewModel.openVarPicker());
        selectFileButton.setOnClickListener(v -> viewModel.openFilePicker());
        observeCommands(viewModel.getActions());
        observeErrors(viewModel.getErrors());

        // Called after both bindings and both observers are registered.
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
        viewModel.getFolderPathInput().setValue(textOf(folderField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskScreenshotViewModel.ScreenshotAction.OPEN_VAR_PICKER) {
            // The key "field1" matches the id the file name field was looked up with.
            openVarPicker(fileNameField, "field1");
        } else if (command == TaskScreenshotViewModel.ScreenshotAction.OPEN_FILE_PICKER) {
            // Passes the integer 2 and the screenshot folder title string along with the target
            // field. What the integer selects is decided inside openFilePicker.
            openFilePicker(folderField, 2, StringIds.fileManagerTitleScreenshotFolder);
        }
    }

    @Override
    public void showError(Object error) {
        // The two empty errors are handled separately, and any other value is ignored.
        if (error == TaskScreenshotViewModel.ScreenshotError.FILE_NAME_IS_EMPTY) {
            setEmptyError(fileNameField);
        } else if (error == TaskScreenshotViewModel.ScreenshotError.FOLDER_PATH_IS_EMPTY) {
            setEmptyError(folderField);
        }
    }
}
