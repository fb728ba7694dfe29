/*
 * Keeps the end date text. It stores each non-null end date field and refreshes the view model's
 * integer end date parts parsed from that text.
 */
package com.zendeno.nfctools.views.models.tasks;

import java.util.Calendar;

import unnamed.DateTimeHelper;
import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class EndDateObserver extends SourceMergeLiveData<String> {
    private final TaskInsertEventViewModel viewModel;

    public EndDateObserver(TaskInsertEventViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getEndDateField(), this::applyValue);
    }

    private void applyValue(FieldValue field) {
        if (field != null) {
            String value = field.getValue();

            viewModel.getEndDateHolder().setValue(value);

            Calendar calendar = DateTimeHelper.parseCalendar(value, "yyyy-MM-dd");

            // Text that fails to parse still becomes the holder value, but the integer parts keep
            // their old values. Calendar.MONTH is zero-based, so a text month of 3 is stored as 2.
            if (calendar != null) {
                viewModel.setEndYear(calendar.get(Calendar.YEAR));
                viewModel.setEndMonth(calendar.get(Calendar.MONTH));
                viewModel.setEndDay(calendar.get(Calendar.DAY_OF_MONTH));
            }
        }
    }
}
