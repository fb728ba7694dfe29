/*
 * Edits an alarm task made of a label, an hour count and a minute count, each bound to its own
 * view-model value. The variable button makes the view model emit OPEN_VAR_PICKER, which the base
 * editor routes to openPicker; that opens the variable picker for the label field. Saving copies
 * all three fields in and lets the view model validate. A bad time is reported on the hour field.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskAlarmInViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the alarm in task: a label (with variables from ChooseVarsActivity) and
 * the hours and minutes from now.
 */
public class TaskAlarmInActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_ALARM_IN.id;
    public TaskAlarmInViewModel viewModel;
    public EditText labelField, hourField, minuteField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskAlarmIn);
        viewModel = getTaskViewModel(TaskAlarmInViewModel.class);

        labelField = findViewById(ViewIds.field1);
        hourField = findViewById(ViewIds.field2);
        minuteField = findViewById(ViewIds.field3);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);

        bindField(labelField, viewModel.getLabelValue());
        bindField(hourField, viewModel.getHourValue());
        bindField(minuteField, viewModel.getMinuteValue());
        // The button does not open the picker itself; it asks the view model, whose command comes
        // back through openPicker.
        selectVarsButton.setOnClickListener(v -> viewModel.openVarPicker());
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
        viewModel.getLabelValue().setValue(textOf(labelField));
        viewModel.getHourValue().setValue(textOf(hourField));
        viewModel.getMinuteValue().setValue(textOf(minuteField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskAlarmInViewModel.CloseAction.OPEN_VAR_PICKER) {
            // Only the label accepts variables. "field1" is the tag passed along with the label
            // field to the picker.
            openVarPicker(labelField, "field1");
        }
    }

    @Override
    public void showError(Object error) {
        // Any time error is marked on the hour field, even when the minutes are the cause.
        if (error == TaskAlarmInViewModel.ValidationError.TIME_IS_INCORRECT) {
            setIncorrectError(hourField);
        }
    }
}
