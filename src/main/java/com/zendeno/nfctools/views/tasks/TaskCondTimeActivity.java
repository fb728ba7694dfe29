/*
 * Edits a time-range condition. Each time button shows a label bound to the view model and opens a
 * time picker seeded with the stored hour and minute. The picker callback writes the chosen time
 * straight into the view model, so saveTask copies only the inside-or-outside spinner before save.
 * The sole error handled is the unknown one, shown through the shared generic message.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskCondTimeViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the condition "the time is in a range": the start and end times (time
 * pickers) and whether the time must be inside or outside the range (spinner).
 */
public class TaskCondTimeActivity extends TaskEditorActivity {
    /**
     * Type id for the time condition, returned by getTaskTypeId.
     */
    public static final int taskId = TaskType.TASK_COND_TIME.id;
    public TaskCondTimeViewModel viewModel;
    public Spinner rangeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskCondTime);
        viewModel = getTaskViewModel(TaskCondTimeViewModel.class);

        rangeSpinner = findViewById(ViewIds.spinner);

        // getLabelInput carries the spinner position, the same value saveTask writes back.
        bindSpinner(rangeSpinner, viewModel.getLabelInput());
        Button startTimeButton = findViewById(ViewIds.startTimeButton);
        // The label follows the view model's start time text, so it updates after each pick with
        // no code here.
        bindLabel(startTimeButton, viewModel.getStartTimeDisplay());
        // Seeded at click time, so the picker shows the time the view model holds now, including
        // an earlier pick.
        startTimeButton.setOnClickListener(v ->
                openTimePicker(viewModel.getStartHour(), viewModel.getStartMinute(),
                        (picker, hour, minute) -> viewModel.setStartTime(hour, minute)));
        Button endTimeButton = findViewById(ViewIds.endTimeButton);
        bindLabel(endTimeButton, viewModel.getEndTimeDisplay());
        // Same flow as the start button, limited to the end hour and minute.
        endTimeButton.setOnClickListener(v ->
                openTimePicker(viewModel.getEndHour(), viewModel.getEndMinute(),
                        (picker, hour, minute) -> viewModel.setEndTime(hour, minute)));
        observeCommands(viewModel.getCloseEvent());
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
        viewModel.getLabelInput().setValue(positionOf(rangeSpinner));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void showError(Object error) {
        // No field errors exist for this screen; only the unknown error is shown.
        if (error == TaskCondTimeViewModel.ErrorKind.UNKNOWN) {
            showUnknownError();
        }
    }
}
