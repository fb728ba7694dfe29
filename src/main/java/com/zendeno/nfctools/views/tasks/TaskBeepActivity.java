/*
 * Edits a beep task whose only input is a spinner bound to the view model. On save, the selected
 * position is stored as the value, and the visible item's text is passed as the label. Then onSave
 * runs. Cancelling and errors follow the shared editor flow.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskBeepViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the beep task: one sound chosen in a spinner. Its position is stored; its
 * label is the description.
 */
public class TaskBeepActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_SOUND_BEEP.id;
    public TaskBeepViewModel viewModel;
    public Spinner toneSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskBeep);
        viewModel = getTaskViewModel(TaskBeepViewModel.class);

        toneSpinner = findViewById(ViewIds.spinner);

        bindSpinner(toneSpinner, viewModel.getFieldInput());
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
        viewModel.getFieldInput().setValue(positionOf(toneSpinner));
        // getSelectedItem returns null when nothing is selected or the adapter is empty; the label
        // then falls back to an empty string.
        Object label = toneSpinner.getSelectedItem();
        viewModel.setLabel(label != null ? label.toString() : "");
        // Called after both the position and the label are set, so the save sees the current
        // choice.
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void showError(Object error) {
        // Only UNKNOWN is handled; other error values show nothing.
        if (error == TaskBeepViewModel.ValidationError.UNKNOWN) {
            showUnknownError();
        }
    }
}
