/*
 * Edits a watch notification task as a title field and a message field. Each is bound to its own
 * TaskWearNotificationViewModel input and has its own variables button. The two buttons send
 * different requests to the view model, which answers with one of two actions. openPicker tells
 * the actions apart and opens the variable picker for the matching field. Errors are mapped field
 * by field in showError, and saveTask copies both fields before onSave().
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskWearNotificationViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the watch notification task: a title and a message, each with variables
 * from ChooseVarsActivity.
 */
public class TaskWearNotificationActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_WEAR_NOTIFICATION.id;
    public TaskWearNotificationViewModel viewModel;
    public EditText titleField, messageField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskWearNotification);
        viewModel = getTaskViewModel(TaskWearNotificationViewModel.class);

        titleField = findViewById(ViewIds.field1);
        messageField = findViewById(ViewIds.field2);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);

        bindField(titleField, viewModel.getTitleInput());
        bindField(messageField, viewModel.getMessageInput());
        // selectVarsButton1 serves the title and selectVarsButton2 serves the message. The order
        // must match the two action checks in openPicker.
        selectVarsButton1.setOnClickListener(v -> viewModel.onOpenTitleVarPicker());
        selectVarsButton2.setOnClickListener(v -> viewModel.onOpenMessageVarPicker());
        observeCommands(viewModel.getActionEvent());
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
        viewModel.getTitleInput().setValue(textOf(titleField));
        viewModel.getMessageInput().setValue(textOf(messageField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        // Each action pairs a field with the key that matches its view id: field1 for the title
        // and field2 for the message. Other actions are ignored.
        if (command == TaskWearNotificationViewModel.ViewAction.OPEN_VAR_PICKER_FOR_TITLE) {
            openVarPicker(titleField, "field1");
        } else if (command == TaskWearNotificationViewModel.ViewAction.OPEN_VAR_PICKER_FOR_MESSAGE) {
            openVarPicker(messageField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        // Only empty-field errors are handled here, and each marks its own field.
        if (error == TaskWearNotificationViewModel.ValidationError.TITLE_IS_EMPTY) {
            setEmptyError(titleField);
        } else if (error == TaskWearNotificationViewModel.ValidationError.MESSAGE_IS_EMPTY) {
            setEmptyError(messageField);
        }
    }
}
