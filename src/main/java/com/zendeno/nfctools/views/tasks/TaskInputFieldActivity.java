/*
 * Lets the user edit an input field task: a title, a message and the name of the variable that
 * will hold what is typed. onCreate connects three text fields and three picker buttons to the
 * view model and then loads the task. A picker click goes to the view model, which answers with an
 * action that openPicker maps to a field. On save all three fields are copied across before save()
 * runs, and its empty checks return through showError.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskInputFieldViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the input field task: a title, a message and the variable that receives
 * the answer, each with variables from ChooseVarsActivity.
 */
public class TaskInputFieldActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_INPUT_FIELD.id;
    public TaskInputFieldViewModel viewModel;
    public EditText titleField, messageField, variableField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskInputField);
        viewModel = getTaskViewModel(TaskInputFieldViewModel.class);

        titleField = findViewById(ViewIds.field1);
        messageField = findViewById(ViewIds.field2);
        variableField = findViewById(ViewIds.field3);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);
        Button selectVarsButton3 = findViewById(ViewIds.selectVarsButton3);

        bindField(titleField, viewModel.getTitle());
        bindField(messageField, viewModel.getMessage());
        bindField(variableField, viewModel.getVariable());
        selectVarsButton1.setOnClickListener(v -> viewModel.openVarPickerForTitle());
        selectVarsButton2.setOnClickListener(v -> viewModel.openVarPickerForMessage());
        selectVarsButton3.setOnClickListener(v -> viewModel.openVarPickerForVariable());
        // Filters apply only to the variable name; the title and message accept any text.
        variableField.setFilters(viewModel.getInputFilters());
        observeCommands(viewModel.getActions());
        observeErrors(viewModel.getErrors());

        // Loads after everything is wired, so loaded values reach fields that are already bound.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getTitle().setValue(textOf(titleField));
        viewModel.getMessage().setValue(textOf(messageField));
        viewModel.getVariable().setValue(textOf(variableField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        // Each action maps to one field and a key matching its position: title is field1, message
        // is field2 and variable is field3. Unknown commands do nothing.
        if (command == TaskInputFieldViewModel.Action.OPEN_VAR_PICKER_FOR_TITLE) {
            openVarPicker(titleField, "field1");
        } else if (command == TaskInputFieldViewModel.Action.OPEN_VAR_PICKER_FOR_MESSAGE) {
            openVarPicker(messageField, "field2");
        } else if (command == TaskInputFieldViewModel.Action.OPEN_VAR_PICKER_FOR_VARIABLE) {
            openVarPicker(variableField, "field3");
        }
    }

    @Override
    public void showError(Object error) {
        // Each empty check marks its own field; other errors are ignored.
        if (error == TaskInputFieldViewModel.ValidationError.TITLE_IS_EMPTY) {
            setEmptyError(titleField);
        } else if (error == TaskInputFieldViewModel.ValidationError.MESSAGE_IS_EMPTY) {
            setEmptyError(messageField);
        } else if (error == TaskInputFieldViewModel.ValidationError.VARIABLE_IS_EMPTY) {
            setEmptyError(variableField);
        }
    }
}
