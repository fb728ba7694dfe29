/*
 * Mirrors the stored hours field of a TaskTimerSetViewModel model into that view model's hours
 * input, which is this object, via the hour source.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class HoursSync extends SourceMergeLiveData {
    private final TaskTimerSetViewModel model;

    public HoursSync(final TaskTimerSetViewModel viewModel) {
        super();
        this.model = viewModel;
        this.addSource(TaskTimerSetViewModel.hourSourceOf(viewModel), field -> this.pushValue((FieldValue) field));
    }

    private void pushValue(final FieldValue field){
        // A null field, as when no model is loaded, leaves the current input untouched.
        if (field != null) {
            TaskTimerSetViewModel.hoursOf(model).setValue(field.getValue());
        }
    }
}
