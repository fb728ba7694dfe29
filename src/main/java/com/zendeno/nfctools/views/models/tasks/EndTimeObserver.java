/*
 * Keeps the end time text. It stores each non-null end time field and refreshes the view model's
 * integer end hour and minute, parsed from the text as HH:mm.
 */
package com.zendeno.nfctools.views.models.tasks;

import java.util.Calendar;

import unnamed.DateTimeHelper;
import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class EndTimeObserver extends SourceMergeLiveData<String> {
    private final TaskInsertEventViewModel viewModel;

    public EndTimeObserver(TaskInsertEventViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getEndTimeField(), this::applyValue);
    }

    private void applyValue(FieldValue field) {
        if (field != null) {
            String value = field.getValue();

            viewModel.getEndTimeHolder().setValue(value);

            Calendar calendar = DateTimeHelper.parseCalendar(value, "HH:mm");

            // Unparsable text still becomes the holder value while the integers stay as they were.
            // HOUR_OF_DAY runs 0 to 23, so 21:40 gives hour 21 and minute 40.
            if (calendar != null) {
                viewModel.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
                viewModel.setEndMinute(calendar.get(Calendar.MINUTE));
            }
        }
    }
}
