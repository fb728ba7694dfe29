package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import unnamed.StringIds;
import unnamed.ToastUtils;

import com.zendeno.nfctools.views.models.tasks.TaskInsertEventViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the insert calendar event task: title, location and description (each
 * with variables from ChooseVarsActivity), start and end dates and times (pickers) and all day
 * (spinner).
 */
public class TaskInsertEventActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_INSERT_EVENT.id;
    public TaskInsertEventViewModel viewModel;
    public EditText titleField, locationField, descriptionField;
    public Spinner allDaySpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskInsertEvent);
        viewModel = getTaskViewModel(TaskInsertEventViewModel.class);

        titleField = bindField(ViewIds.field1, viewModel.getTitleHolder());
        locationField = bindField(ViewIds.field2, viewModel.getLocationHolder());
        descriptionField = bindField(ViewIds.field3, viewModel.getDescriptionHolder());
        allDaySpinner = bindSpinner(ViewIds.spinner, viewModel.getAllDayHolder());
        onButton(ViewIds.selectVarsButton1, v -> viewModel.openTitlePicker());
        onButton(ViewIds.selectVarsButton2, v -> viewModel.openLocationPicker());
        onButton(ViewIds.selectVarsButton3, v -> viewModel.openDescriptionPicker());
        bindLabel(ViewIds.startDateButton, viewModel.getStartDateText()).setOnClickListener(v ->
                openDatePicker(viewModel.getStartYear(), viewModel.getStartMonth(), viewModel.getStartDay(),
                        (picker, year, month, day) -> viewModel.setStartDate(year, month, day)));
        bindLabel(ViewIds.endDateButton, viewModel.getEndDateText()).setOnClickListener(v ->
                openDatePicker(viewModel.getEndYear(), viewModel.getEndMonth(), viewModel.getEndDay(),
                        (picker, year, month, day) -> viewModel.setEndDate(year, month, day)));
        bindLabel(ViewIds.startTimeButton, viewModel.getStartTimeText()).setOnClickListener(v ->
                openTimePicker(viewModel.getStartHour(), viewModel.getStartMinute(),
                        (picker, hour, minute) -> viewModel.setStartTime(hour, minute)));
        bindLabel(ViewIds.endTimeButton, viewModel.getEndTimeText()).setOnClickListener(v ->
                openTimePicker(viewModel.getEndHour(), viewModel.getEndMinute(),
                        (picker, hour, minute) -> viewModel.setEndTime(hour, minute)));
        observeCommands(viewModel.getActions());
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
        viewModel.getTitleHolder().setValue(textOf(titleField));
        viewModel.getLocationHolder().setValue(textOf(locationField));
        viewModel.getDescriptionHolder().setValue(textOf(descriptionField));
        viewModel.getAllDayHolder().setValue(positionOf(allDaySpinner));
        viewModel.saveEvent();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskInsertEventViewModel.Action.OPEN_VAR_PICKER_FOR_TITLE) {
            openVarPicker(titleField, "field1");
        } else if (command == TaskInsertEventViewModel.Action.OPEN_VAR_PICKER_FOR_LOCATION) {
            openVarPicker(locationField, "field3");
        } else if (command == TaskInsertEventViewModel.Action.OPEN_VAR_PICKER_FOR_DESCRIPTION) {
            openVarPicker(descriptionField, "field2");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskInsertEventViewModel.ValidationError.TITLE_IS_EMPTY) {
            setEmptyError(titleField);
        } else if (error == TaskInsertEventViewModel.ValidationError.FIELDS_ARE_INCORRECT) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_fields_incorrect));
        } else if (error == TaskInsertEventViewModel.ValidationError.UNKNOWN) {
            showUnknownError();
        }
    }
}
