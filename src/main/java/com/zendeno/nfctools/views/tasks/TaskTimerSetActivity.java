/*
 * Edits a set-timer task as three text fields, hours, minutes and seconds, each bound to its own
 * TaskTimerSetViewModel input. There is no picker, so openPicker is not overridden. The view
 * model's close events and error events are observed, and the item hash is handed over after all
 * bindings. saveTask copies all three fields before save().
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskTimerSetViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the set timer task: hours, minutes and seconds.
 */
public class TaskTimerSetActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_TIMER_SET.id;
    public TaskTimerSetViewModel viewModel;
    public EditText hoursField, minutesField, secondsField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskTimerSet);
        viewModel = getTaskViewModel(TaskTimerSetViewModel.class);

        hoursField = findViewById(ViewIds.field1);
        minutesField = findViewById(ViewIds.field2);
        secondsField = findViewById(ViewIds.field3);

        bindField(hoursField, viewModel.getHours());
        bindField(minutesField, viewModel.getMinutes());
        bindField(secondsField, viewModel.getSeconds());
        observeCommands(viewModel.getCloseEvents());
        observeErrors(viewModel.getErrorEvents());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getHours().setValue(textOf(hoursField));
        viewModel.getMinutes().setValue(textOf(minutesField));
        viewModel.getSeconds().setValue(textOf(secondsField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void showError(Object error) {
        // There is a single error for the whole time, and it is always shown on the hours field.
        // The minutes and seconds fields are never marked here.
        if (error == TaskTimerSetViewModel.ErrorCode.TIME_IS_INCORRECT) {
            setIncorrectError(hoursField);
        }
    }
}
