/*
 * Lets the user edit a Morse code task made of one text field with a variable picker. onCreate
 * connects the field and button and loads the task, and the picker action comes back to
 * openPicker. On save the text is copied into the view model before save() runs, and its empty
 * check returns through showError.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskMorseCodeViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the Morse code task: one text, with variables from ChooseVarsActivity.
 */
public class TaskMorseCodeActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_MORSE_CODE.id;
    public TaskMorseCodeViewModel viewModel;
    public EditText textField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskMorseCode);
        viewModel = getTaskViewModel(TaskMorseCodeViewModel.class);

        textField = findViewById(ViewIds.field1);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);

        bindField(textField, viewModel.getValueMediator());
        selectVarsButton.setOnClickListener(v -> viewModel.openVarPicker());
        observeCommands(viewModel.getActionEvents());
        observeErrors(viewModel.getErrorEvents());

        // Loads once the field, button and observers are in place.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getValueMediator().setValue(textOf(textField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        // Only this action opens the picker, for the text under key field1.
        if (command == TaskMorseCodeViewModel.Action.OPEN_VAR_PICKER) {
            openVarPicker(textField, "field1");
        }
    }

    @Override
    public void showError(Object error) {
        // Only the empty check is shown; other errors are ignored.
        if (error == TaskMorseCodeViewModel.ErrorReason.FIELD_IS_EMPTY) {
            setEmptyError(textField);
        }
    }
}
