/*
 * Binds the number and the message to two view model inputs. The delivery report checkbox is tied
 * to a third input by hand: an observer sets the box from the input's string value, and saveTask
 * writes the box state back as text. The contact and variables buttons go through the view model,
 * and its SendSmsAction values come back through openPicker. Each of the two text fields has its
 * own empty error.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import unnamed.TextViewUtils;

import com.zendeno.nfctools.views.models.tasks.TaskSendSmsViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the send SMS task: the number (typed or from the contacts), the message
 * (with variables from ChooseVarsActivity) and whether a delivery report is asked.
 */
public class TaskSendSmsActivity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_MISC_SEND_SMS.
     */
    public static final int taskId = TaskType.TASK_MISC_SEND_SMS.id;
    public TaskSendSmsViewModel viewModel;
    public EditText toField, messageField;
    /**
     * The checkbox is not bound with bindField. Its value moves through the observer in onCreate
     * and the setValue call in saveTask.
     */
    public CheckBox dlrCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskSendSms);
        viewModel = getTaskViewModel(TaskSendSmsViewModel.class);

        toField = findViewById(ViewIds.field1);
        messageField = findViewById(ViewIds.field2);
        Button pickContactButton = findViewById(ViewIds.pickContactButton);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);

        bindField(toField, viewModel.getToInput());
        bindField(messageField, viewModel.getMessageInput());
        pickContactButton.setOnClickListener(v -> viewModel.openContactPicker());
        selectVarsButton.setOnClickListener(v -> viewModel.openVarPicker());
        // The lookup comes before the observer is registered, because the observer's lambda reads
        // dlrCheckBox.
        dlrCheckBox = findViewById(ViewIds.checkBox);
        // The input holds a string, so the value is cast to String before it is applied to the
        // checkbox.
        viewModel.getDlrInput().observe(this, value -> TextViewUtils.setCheckBoxValue(dlrCheckBox, (String) value));
        observeCommands(viewModel.getActions());
        observeErrors(viewModel.getErrors());

        // Runs after the fields, the checkbox observer and both event observers are set up.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getToInput().setValue(textOf(toField));
        viewModel.getMessageInput().setValue(textOf(messageField));
        // String.valueOf turns the checked state into "true" or "false", which is the string form
        // the observer above receives.
        viewModel.getDlrInput().setValue(String.valueOf(dlrCheckBox.isChecked()));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskSendSmsViewModel.SendSmsAction.OPEN_CONTACT_PICKER) {
            openContactPicker(toField);
        } else if (command == TaskSendSmsViewModel.SendSmsAction.OPEN_VAR_PICKER) {
            // The key "field2" matches the id the message field was looked up with.
            openVarPicker(messageField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        // Each error names its own field, and values that are not listed are ignored.
        if (error == TaskSendSmsViewModel.SendSmsError.SMS_TO_IS_EMPTY) {
            setEmptyError(toField);
        } else if (error == TaskSendSmsViewModel.SendSmsError.SMS_MESSAGE_IS_EMPTY) {
            setEmptyError(messageField);
        }
    }
}
