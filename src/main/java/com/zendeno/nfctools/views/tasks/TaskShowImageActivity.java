/*
 * Binds the image path field to the view model's image path input. The file button asks the view
 * model to open the picker, and its OPEN_FILE_PICKER action returns through the navigation stream
 * to openPicker. saveTask copies the path into the input before save. FIELD_IS_EMPTY marks the
 * path field.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import unnamed.StringIds;

import com.zendeno.nfctools.views.models.tasks.TaskShowImageViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the show image task: an image path, typed or chosen in the file manager.
 */
public class TaskShowImageActivity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_SCREEN_SHOW_IMAGE.
     */
    public static final int taskId = TaskType.TASK_SCREEN_SHOW_IMAGE.id;
    public TaskShowImageViewModel viewModel;
    public EditText pathField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskShowImage);
        viewModel = getTaskViewModel(TaskShowImageViewModel.class);

        pathField = findViewById(ViewIds.field1);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);

        bindField(pathField, viewModel.getImagePathInput());
        // The picker opens only once the view model's action comes back, not from this click.
        selectFileButton.setOnClickListener(v -> viewModel.openFilePicker());
        observeCommands(viewModel.getNavigation());
        observeErrors(viewModel.getErrors());

        // Called after the binding and both observers are registered.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getImagePathInput().setValue(textOf(pathField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskShowImageViewModel.ImageAction.OPEN_FILE_PICKER) {
            // Passes the integer 1 and the show image title string with the target field. What the
            // integer selects is decided inside openFilePicker.
            openFilePicker(pathField, 1, StringIds.fileManagerTitleShowImage);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskShowImageViewModel.ImageError.FIELD_IS_EMPTY) {
            // Any other ImageError value is ignored here.
            setEmptyError(pathField);
        }
    }
}
