/*
 * Builds a one-field editor whose work all goes through the view model. onCreate binds the number
 * field to the view model's input and turns the contact button into a view-model call. It also
 * listens for the commands and errors the view model sends back. TaskEditorActivity calls
 * saveTask, cancelTask, openPicker and showError, and each of them either forwards to the view
 * model or reacts to one of its enum values.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskPhoneCallViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the phone call task: a number, typed or chosen from the contacts.
 */
public class TaskPhoneCallActivity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_MISC_PHONE_CALL.
     */
    public static final int taskId = TaskType.TASK_MISC_PHONE_CALL.id;
    public TaskPhoneCallViewModel viewModel;
    public EditText phoneField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskPhoneCall);
        viewModel = getTaskViewModel(TaskPhoneCallViewModel.class);

        phoneField = findViewById(ViewIds.field1);
        Button pickContactButton = findViewById(ViewIds.pickContactButton);

        bindField(phoneField, viewModel.getInputValue());
        pickContactButton.setOnClickListener(v -> viewModel.onOpenContactPicker());
        observeCommands(viewModel.getCloseEvent());
        observeErrors(viewModel.getErrorEvent());

        // Runs last, once the field is bound and both observers are registered, and passes the
        // hash from getItemHash().
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getInputValue().setValue(textOf(phoneField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        // Commands are matched by identity against the enum constant, and any other command is
        // ignored here.
        if (command == TaskPhoneCallViewModel.PhoneCallAction.OPEN_CONTACT_PICKER) {
            openContactPicker(phoneField);
        }
    }

    @Override
    public void showError(Object error) {
        // Only FIELD_IS_EMPTY is handled, and any other error value is ignored by this method.
        if (error == TaskPhoneCallViewModel.PhoneCallError.FIELD_IS_EMPTY) {
            setEmptyError(phoneField);
        }
    }
}
