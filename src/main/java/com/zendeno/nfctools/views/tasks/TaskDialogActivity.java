/*
 * Edits a dialog task with a title field and a message field, each bound to its own view model
 * binder. Two buttons send separate commands, so openPicker can open the variable chooser on the
 * right field. saveTask copies both texts before save so validation sees the screen. showError
 * marks whichever field the error names as empty.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskDialogViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the dialog task: a title and a message, each with variables from
 * ChooseVarsActivity.
 */
public class TaskDialogActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_DIALOG.id;
    public TaskDialogViewModel viewModel;
    /**
     * Both fields are kept because openPicker and showError must reach each one separately.
     */
    public EditText titleField, messageField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskDialog);
        viewModel = getTaskViewModel(TaskDialogViewModel.class);

        titleField = findViewById(ViewIds.field1);
        messageField = findViewById(ViewIds.field2);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);

        bindField(titleField, viewModel.getTitleBinder());
        bindField(messageField, viewModel.getMessageBinder());
        // Each button emits its own command; the same command for both would leave openPicker
        // unable to tell the fields apart.
        selectVarsButton1.setOnClickListener(v -> viewModel.openVarPickerForTitle());
        selectVarsButton2.setOnClickListener(v -> viewModel.openVarPickerForMessage());
        observeCommands(viewModel.getActionEvents());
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
        viewModel.getTitleBinder().setValue(textOf(titleField));
        // Both texts are copied before save; skipping one would let save validate a stale value.
        viewModel.getMessageBinder().setValue(textOf(messageField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskDialogViewModel.DialogAction.OPEN_VAR_PICKER_FOR_TITLE) {
            // The key "field1" names the title field and "field2" below the message field,
            // matching their ViewIds.
            openVarPicker(titleField, "field1");
        } else if (command == TaskDialogViewModel.DialogAction.OPEN_VAR_PICKER_FOR_MESSAGE) {
            openVarPicker(messageField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskDialogViewModel.DialogError.TITLE_IS_EMPTY) {
            // Title and message have separate error values, so each empty field is marked on its
            // own view.
            setEmptyError(titleField);
        } else if (error == TaskDialogViewModel.DialogError.MESSAGE_IS_EMPTY) {
            setEmptyError(messageField);
        }
    }
}
