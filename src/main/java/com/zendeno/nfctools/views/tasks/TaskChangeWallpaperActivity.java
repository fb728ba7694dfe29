/*
 * Edits one wallpaper-change task as a single image-path field kept in step with a view model.
 * onCreate sets the layout, binds the field, sends the select button's click to the view model and
 * subscribes to the view model's command and error streams. openPicker and showError turn command
 * and error values into actions on the path field. saveTask copies the typed text back before
 * saving, because the bound value may lag behind what is on screen.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import unnamed.StringIds;

import com.zendeno.nfctools.views.models.tasks.TaskChangeWallpaperViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the change wallpaper task: an image path, typed or chosen in the file
 * manager.
 */
public class TaskChangeWallpaperActivity extends TaskEditorActivity {
    /**
     * Type id returned by getTaskTypeId, read once from the task type table when the class loads.
     */
    public static final int taskId = TaskType.TASK_SCREEN_CHANGE_WALLPAPER.id;
    public TaskChangeWallpaperViewModel viewModel;
    public EditText pathField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskChangeWallpaper);
        // Must come after setupEditor and before any binding, since every bind and listener below
        // reads this field.
        viewModel = getTaskViewModel(TaskChangeWallpaperViewModel.class);

        pathField = findViewById(ViewIds.field1);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);

        bindField(pathField, viewModel.getFieldHolder());
        // The click only notifies the view model; this class opens the file picker solely in
        // openPicker, when the matching command arrives.
        selectFileButton.setOnClickListener(v -> viewModel.openFilePicker());
        observeCommands(viewModel.getCloseEvent());
        observeErrors(viewModel.getErrorEvent());

        // Runs last, after every binding and observer is in place, so whatever the view model
        // publishes in response reaches the screen.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getFieldHolder().setValue(textOf(pathField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        // Commands are matched by identity with the enum constant; any other value is ignored
        // here.
        if (command == TaskChangeWallpaperViewModel.CloseAction.OPEN_FILE_PICKER) {
            openFilePicker(pathField, 1, StringIds.fileManagerTitleWallpaper);
        }
    }

    @Override
    public void showError(Object error) {
        // Only an empty path has a handler; any other error value leaves the screen unchanged.
        if (error == TaskChangeWallpaperViewModel.ErrorType.FIELD_IS_EMPTY) {
            setEmptyError(pathField);
        }
    }
}
