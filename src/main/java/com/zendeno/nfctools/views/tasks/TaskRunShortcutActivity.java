/*
 * Binds two text fields, the shortcut name and its intent, to the view model's first and second
 * inputs. One picker call receives both fields, so a single choice covers the pair. Saving copies
 * both texts into the inputs before onSave. The view model reports a single FIELD_IS_EMPTY for
 * either field, and showError works out which field to mark.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskRunShortcutViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the run shortcut task: the shortcut name and its intent, filled from the
 * shortcut picker.
 */
public class TaskRunShortcutActivity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_MISC_RUN_SHORTCUT.
     */
    public static final int taskId = TaskType.TASK_MISC_RUN_SHORTCUT.id;
    public TaskRunShortcutViewModel viewModel;
    public EditText nameField, intentField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskRunShortcut);
        viewModel = getTaskViewModel(TaskRunShortcutViewModel.class);

        nameField = findViewById(ViewIds.field1);
        intentField = findViewById(ViewIds.field2);
        Button selectShortcutButton = findViewById(ViewIds.selectShortcutButton);

        // The name field goes with the first input and the intent field with the second, in the
        // same order as in saveTask.
        bindField(nameField, viewModel.getFirstInput());
        bindField(intentField, viewModel.getSecondInput());
        selectShortcutButton.setOnClickListener(v -> viewModel.onOpenShortcutPicker());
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
        viewModel.getFirstInput().setValue(textOf(nameField));
        viewModel.getSecondInput().setValue(textOf(intentField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskRunShortcutViewModel.Action.OPEN_SHORTCUT_PICKER) {
            // Both fields go to one picker call, name before intent.
            openShortcutPicker(nameField, intentField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskRunShortcutViewModel.Error.FIELD_IS_EMPTY) {
            // One error value covers both fields, so the target is chosen from what is on screen:
            // the name field if it is empty, otherwise the intent field. For example, name "Mail"
            // with an empty intent marks the intent field, and when both are empty only the name
            // field is marked.
            setEmptyError(textOf(nameField).isEmpty() ? nameField : intentField);
        }
    }
}
