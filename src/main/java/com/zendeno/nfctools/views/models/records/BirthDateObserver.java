/*
 * Copies the loaded record's birth date text into birthDateValue, which is this object. It then
 * parses that text as yyyy-MM-dd and stores the year, month and day on the view model for save()
 * to format.
 */
package com.zendeno.nfctools.views.models.records;

import java.util.Calendar;

import unnamed.DateTimeHelper;
import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class BirthDateObserver extends SourceMergeLiveData {

    public final RecordEmergencyViewModel viewModel;

    public BirthDateObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getBirthDateOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            String birthDate = fieldValue.getValue();
            RecordEmergencyViewModel.getBirthDateValueOf(this.viewModel).setValue(birthDate);

            // Calendar months start at 0, so "2000-03-05" stores 2000, 2 and 5; when parseCalendar
            // returns null, the earlier parts stay.
            Calendar calendar = DateTimeHelper.parseCalendar(birthDate, "yyyy-MM-dd");
            if (calendar != null) {
                RecordEmergencyViewModel.setYear(this.viewModel, calendar.get(Calendar.YEAR));
                RecordEmergencyViewModel.setMonth(this.viewModel, calendar.get(Calendar.MONTH));
                RecordEmergencyViewModel.setDay(this.viewModel, calendar.get(Calendar.DAY_OF_MONTH));
            }
        }
    }
}
