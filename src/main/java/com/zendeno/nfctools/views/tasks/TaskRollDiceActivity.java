/*
 * Uses two spinners instead of text fields, each bound to a view model input that holds its
 * selected position. saveTask sends both the positions and the labels shown in the spinners before
 * calling onSave. This screen opens no picker. The only error it reacts to is UNKNOWN, which goes
 * to showUnknownError rather than to a field.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskRollDiceViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the roll dice task: the number of dice and their sides, each chosen in a
 * spinner. The positions are stored; the labels make the value, e.g. "2d6".
 */
public class TaskRollDiceActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_ROLL_DICE.id;
    public TaskRollDiceViewModel viewModel;
    public Spinner countSpinner, sidesSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskRollDice);
        viewModel = getTaskViewModel(TaskRollDiceViewModel.class);

        countSpinner = findViewById(ViewIds.spinner1);
        sidesSpinner = findViewById(ViewIds.spinner2);

        // The inputs are bound through bindSpinner, so they carry positions, not text.
        bindSpinner(countSpinner, viewModel.getFirstInput());
        bindSpinner(sidesSpinner, viewModel.getSecondInput());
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
        viewModel.getFirstInput().setValue(positionOf(countSpinner));
        viewModel.getSecondInput().setValue(positionOf(sidesSpinner));
        // The labels travel alongside the positions, and String.valueOf turns a missing selection
        // into the text "null". For example, if the count spinner shows "2" at position 1, the
        // first input gets 1 and setCount gets "2".
        viewModel.setCount(String.valueOf(countSpinner.getSelectedItem()));
        viewModel.setSides(String.valueOf(sidesSpinner.getSelectedItem()));
        // onSave runs only after all four values are set, so the positions and labels it reads
        // come from the same moment.
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void showError(Object error) {
        // Only UNKNOWN is handled, and it marks no field.
        if (error == TaskRollDiceViewModel.Error.UNKNOWN) {
            showUnknownError();
        }
    }
}
