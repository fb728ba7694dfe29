/*
 * Binds the number and the message body to two view model inputs. The contact and variables
 * buttons call pickContact and pickVariable on the view model, whose ScreenAction values come back
 * through openPicker. saveTask copies both texts into the inputs before saveSms. The view model
 * sends one FIELD_IS_EMPTY for both fields, and showError decides which field to mark from what is
 * on screen.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskSmsViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the SMS task: a number (typed or from the contacts) and a message with
 * variables from ChooseVarsActivity.
 */
public class TaskSmsActivity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_MISC_SMS.
     */
    public static final int taskId = TaskType.TASK_MISC_SMS.id;
    public TaskSmsViewModel viewModel;
    public EditText numberField, bodyField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskSms);
        viewModel = getTaskViewModel(TaskSmsViewModel.class);

        numberField = findViewById(ViewIds.field1);
        bodyField = findViewById(ViewIds.field2);
        Button pickContactButton = findViewById(ViewIds.pickContactButton);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);

        // The number goes with the number input and the body with the body input, the same pairing
        // saveTask uses.
        bindField(numberField, viewModel.getNumberInputData());
        bindField(bodyField, viewModel.getBodyInputData());
        pickContactButton.setOnClickListener(v -> viewModel.pickContact());
        selectVarsButton.setOnClickListener(v -> viewModel.pickVariable());
        observeCommands(viewModel.getActionEvent());
        observeErrors(viewModel.getErrorEvent());

        // Runs last, once both fields are bound and both observers are registered.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getNumberInputData().setValue(textOf(numberField));
        viewModel.getBodyInputData().setValue(textOf(bodyField));
        viewModel.saveSms();
    }

    @Override
    public void cancelTask() {
        viewModel.cancelAndClose();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskSmsViewModel.ScreenAction.OPEN_CONTACT_PICKER) {
            openContactPicker(numberField);
        } else if (command == TaskSmsViewModel.ScreenAction.OPEN_VAR_PICKER) {
            // The key "field2" matches the id the body field was looked up with.
            openVarPicker(bodyField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskSmsViewModel.ErrorType.FIELD_IS_EMPTY) {
            // The number field is marked when it is empty, otherwise the body field. For example,
            // number "555" with an empty body marks the body field, and when both are empty only
            // the number field is marked.
            setEmptyError(textOf(numberField).isEmpty() ? numberField : bodyField);
        }
    }
}
