/*
 * Lets the user edit a notification task with a title and a message, each with its own variable
 * picker button. onCreate connects both fields and buttons and then loads the task. A picker click
 * goes through the view model, which sends an action back to openPicker. On save both fields are
 * copied into the view model before save() runs, and empty checks come back through showError as
 * errors on the matching field.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskNotificationAlertViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the notification task: a title and a message, each with variables from
 * ChooseVarsActivity.
 */
public class TaskNotificationAlertActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_NOTIFICATION_ALERT.id;
    public TaskNotificationAlertViewModel viewModel;
    public EditText titleField, messageField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskNotificationAlert);
        viewModel = getTaskViewModel(TaskNotificationAlertViewModel.class);

        titleField = findViewById(ViewIds.field1);
        messageField = findViewById(ViewIds.field2);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);

        bindField(titleField, viewModel.getTitleInput());
        bindField(messageField, viewModel.getMessageInput());
        selectVarsButton1.setOnClickListener(v -> viewModel.openTitlePicker());
        selectVarsButton2.setOnClickListener(v -> viewModel.openMessagePicker());
        observeCommands(viewModel.getActions());
        observeErrors(viewModel.getErrors());

        // Loading happens after every field and observer is connected.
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
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        // Title maps to key field1 and message to field2; any other command does nothing.
        if (command == TaskNotificationAlertViewModel.Action.OPEN_VAR_PICKER_FOR_TITLE) {
            openVarPicker(titleField, "field1");
        } else if (command == TaskNotificationAlertViewModel.Action.OPEN_VAR_PICKER_FOR_MESSAGE) {
            openVarPicker(messageField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        // Each empty check marks its own field; other errors show nothing.
        if (error == TaskNotificationAlertViewModel.Error.TITLE_IS_EMPTY) {
            setEmptyError(titleField);
        } else if (error == TaskNotificationAlertViewModel.Error.MESSAGE_IS_EMPTY) {
            setEmptyError(messageField);
        }
    }
}
