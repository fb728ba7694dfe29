/*
 * Edits a calendar event task. Three text fields and an all-day spinner are bound to the view
 * model and copied back into it on Validate, with the spinner stored as its selected position. The
 * four date and time buttons show labels from the view model and open dialogs seeded with its
 * current values. A chosen date or time goes straight to a view model setter, so unlike the text
 * fields it is never read back from the screen on save. The variable-picker buttons go through the
 * view model, whose commands choose the target field and key.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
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
    /**
     * Id given to the permission check on each resume.
     */
    public static final int taskId = TaskType.TASK_MISC_EVENT.id;
    public TaskEventViewModel viewModel;
    public EditText titleField, locationField, descriptionField;
    public Spinner allDaySpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskEvent);
        viewModel = getTaskViewModel(TaskEventViewModel.class);

        titleField = findViewById(ViewIds.field1);
        locationField = findViewById(ViewIds.field2);
        descriptionField = findViewById(ViewIds.field3);
        allDaySpinner = findViewById(ViewIds.spinner);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);
        Button selectVarsButton3 = findViewById(ViewIds.selectVarsButton3);

        bindField(titleField, viewModel.getTitleFieldText());
        bindField(locationField, viewModel.getSecondaryFieldText());
        bindField(descriptionField, viewModel.getTertiaryFieldText());
        // The spinner takes its position from a string, the same form positionOf writes back in
        // saveTask.
        bindSpinner(allDaySpinner, viewModel.getAllDayFlagText());
        selectVarsButton1.setOnClickListener(v -> viewModel.openTitleVarPicker());
        selectVarsButton2.setOnClickListener(v -> viewModel.openLocationVarPicker());
        selectVarsButton3.setOnClickListener(v -> viewModel.openDescriptionVarPicker());
        Button startDateButton = findViewById(ViewIds.startDateButton);
        bindLabel(startDateButton, viewModel.getStartDateDisplay());
        // The dialog opens on the stored start date, with a zero-based month as DatePickerDialog
        // uses, and the listener writes the choice into the view model.
        startDateButton.setOnClickListener(v ->
                openDatePicker(viewModel.getStartYear(), viewModel.getStartMonth(), viewModel.getStartDay(),
                        (picker, year, month, day) -> viewModel.setStartDate(year, month, day)));
        Button endDateButton = findViewById(ViewIds.endDateButton);
        bindLabel(endDateButton, viewModel.getEndDateDisplay());
        endDateButton.setOnClickListener(v ->
                openDatePicker(viewModel.getEndYear(), viewModel.getEndMonth(), viewModel.getEndDay(),
                        (picker, year, month, day) -> viewModel.setEndDate(year, month, day)));
        Button startTimeButton = findViewById(ViewIds.startTimeButton);
        bindLabel(startTimeButton, viewModel.getStartTimeDisplay());
        // Times are picked on a 24-hour clock and written straight to the view model.
        startTimeButton.setOnClickListener(v ->
                openTimePicker(viewModel.getStartHour(), viewModel.getStartMinute(),
                        (picker, hour, minute) -> viewModel.setStartTime(hour, minute)));
        Button endTimeButton = findViewById(ViewIds.endTimeButton);
        bindLabel(endTimeButton, viewModel.getEndTimeDisplay());
        endTimeButton.setOnClickListener(v ->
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
        // All-day is saved as the selected position in text form, for example "0" for the first
        // entry.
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
            // Keys "field1" to "field3" follow the order of the fields, so each variable returns
            // to the field whose button was pressed.
            openVarPicker(titleField, "field1");
        } else if (command == TaskEventViewModel.ViewAction.OPEN_VAR_PICKER_FOR_LOCATION) {
            openVarPicker(locationField, "field2");
        } else if (command == TaskEventViewModel.ViewAction.OPEN_VAR_PICKER_FOR_DESCRIPTION) {
            openVarPicker(descriptionField, "field3");
        }
    }

    @Override
    public void showError(Object error) {
        // Only the title gets a field-level error; FIELDS_ARE_INCORRECT names no single field, so
        // it becomes a toast, and UNKNOWN shows the generic toast.
        if (error == TaskEventViewModel.ValidationError.TITLE_IS_EMPTY) {
            setEmptyError(titleField);
        } else if (error == TaskEventViewModel.ValidationError.FIELDS_ARE_INCORRECT) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_fields_incorrect));
        } else if (error == TaskEventViewModel.ValidationError.UNKNOWN) {
            showUnknownError();
        }
    }
}
