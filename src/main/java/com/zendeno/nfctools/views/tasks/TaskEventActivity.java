package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import unnamed.StringIds;
import unnamed.ToastUtils;

import com.zendeno.nfctools.views.models.tasks.TaskEventViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the calendar event task: title, location and description (each with
 * variables from ChooseVarsActivity), start and end dates and times (pickers) and all day
 * (spinner).
 */
public class TaskEventActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_EVENT.id;
    public TaskEventViewModel viewModel;
    public EditText titleField, locationField, descriptionField;
    public Spinner allDaySpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskEvent);
        viewModel = getTaskViewModel(TaskEventViewModel.class);

        titleField = bindField(ViewIds.field1, viewModel.getTitleFieldText());
        locationField = bindField(ViewIds.field2, viewModel.getSecondaryFieldText());
        descriptionField = bindField(ViewIds.field3, viewModel.getTertiaryFieldText());
        allDaySpinner = bindSpinner(ViewIds.spinner, viewModel.getAllDayFlagText());
        onButton(ViewIds.selectVarsButton1, v -> viewModel.openTitleVarPicker());
        onButton(ViewIds.selectVarsButton2, v -> viewModel.openLocationVarPicker());
        onButton(ViewIds.selectVarsButton3, v -> viewModel.openDescriptionVarPicker());
        bindLabel(ViewIds.startDateButton, viewModel.getStartDateDisplay()).setOnClickListener(v ->
                openDatePicker(viewModel.getStartYear(), viewModel.getStartMonth(), viewModel.getStartDay(),
                        (picker, year, month, day) -> viewModel.setStartDate(year, month, day)));
        bindLabel(ViewIds.endDateButton, viewModel.getEndDateDisplay()).setOnClickListener(v ->
                openDatePicker(viewModel.getEndYear(), viewModel.getEndMonth(), viewModel.getEndDay(),
                        (picker, year, month, day) -> viewModel.setEndDate(year, month, day)));
        bindLabel(ViewIds.startTimeButton, viewModel.getStartTimeDisplay()).setOnClickListener(v ->
                openTimePicker(viewModel.getStartHour(), viewModel.getStartMinute(),
                        (picker, hour, minute) -> viewModel.setStartTime(hour, minute)));
        bindLabel(ViewIds.endTimeButton, viewModel.getEndTimeDisplay()).setOnClickListener(v ->
                openTimePicker(viewModel.getEndHour(), viewModel.getEndMinute(),
                        (picker, hour, minute) -> viewModel.setEndTime(hour, minute)));
        observeCommands(viewModel.getActionEvents());
        observeErrors(viewModel.getValidationErrors());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getTitleFieldText().setValue(textOf(titleField));
        viewModel.getSecondaryFieldText().setValue(textOf(locationField));
        viewModel.getTertiaryFieldText().setValue(textOf(descriptionField));
        viewModel.getAllDayFlagText().setValue(positionOf(allDaySpinner));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancelAndClose();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskEventViewModel.ViewAction.OPEN_VAR_PICKER_FOR_TITLE) {
            openVarPicker(titleField, "field1");
        } else if (command == TaskEventViewModel.ViewAction.OPEN_VAR_PICKER_FOR_LOCATION) {
            openVarPicker(locationField, "field2");
        } else if (command == TaskEventViewModel.ViewAction.OPEN_VAR_PICKER_FOR_DESCRIPTION) {
            openVarPicker(descriptionField, "field3");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskEventViewModel.ValidationError.TITLE_IS_EMPTY) {
            setEmptyError(titleField);
        } else if (error == TaskEventViewModel.ValidationError.FIELDS_ARE_INCORRECT) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_fields_incorrect));
        } else if (error == TaskEventViewModel.ValidationError.UNKNOWN) {
            showUnknownError();
        }
    }
}
