/*
 * Edits a date-range condition. Each date button shows a label bound to the view model and opens a
 * date picker seeded with the year, month and day the view model holds. The picker callback writes
 * the chosen date straight into the view model, so dates never pass through saveTask. Only the
 * inside-or-outside spinner is copied at save time. Errors arrive as values and are shown either
 * as a toast or as the generic unknown error.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Spinner;
import unnamed.StringIds;
import unnamed.ToastUtils;

import com.zendeno.nfctools.views.models.tasks.TaskCondDateViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the condition "the date is in a range": the start and end dates (date
 * pickers) and whether the date must be inside or outside the range (spinner).
 */
public class TaskCondDateActivity extends TaskEditorActivity {
    /**
     * Type id for the date condition, returned by getTaskTypeId.
     */
    public static final int taskId = TaskType.TASK_COND_IS_DATE.id;
    public TaskCondDateViewModel viewModel;
    public Spinner rangeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskCondDate);
        viewModel = getTaskViewModel(TaskCondDateViewModel.class);

        rangeSpinner = findViewById(ViewIds.spinner);

        // The spinner is bound by position, so the stored mode is an index into the spinner's
        // items, not its label.
        bindSpinner(rangeSpinner, viewModel.getModeValue());
        Button startDateButton = findViewById(ViewIds.startDateButton);
        // The button text follows the view model's start date text, so after a pick the label
        // changes without this class touching it.
        bindLabel(startDateButton, viewModel.getStartDateText());
        // The picker is seeded when clicked, not in onCreate, so it opens on the date the view
        // model holds at that moment, including one chosen earlier.
        startDateButton.setOnClickListener(v ->
                openDatePicker(viewModel.getStartYear(), viewModel.getStartMonth(), viewModel.getStartDay(),
                        (picker, year, month, day) -> viewModel.setStartDate(year, month, day)));
        Button endDateButton = findViewById(ViewIds.endDateButton);
        bindLabel(endDateButton, viewModel.getEndDateText());
        // Same flow as the start button, but reads and writes only the end date fields of the view
        // model.
        endDateButton.setOnClickListener(v ->
                openDatePicker(viewModel.getEndYear(), viewModel.getEndMonth(), viewModel.getEndDay(),
                        (picker, year, month, day) -> viewModel.setEndDate(year, month, day)));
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
        viewModel.getModeValue().setValue(positionOf(rangeSpinner));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void showError(Object error) {
        if (error == TaskCondDateViewModel.DateError.FIELDS_ARE_INCORRECT) {
            // An incorrect range belongs to no single view, so it is shown as a toast instead of
            // an error marked on a field.
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_fields_incorrect));
        } else if (error == TaskCondDateViewModel.DateError.UNKNOWN) {
            showUnknownError();
        }
    }
}
