/*
 * Mirrors the stored minutes field of a TaskTimerSetViewModel model into that view model's minutes
 * input, which is this object, via the minute source.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class MinutesSync extends SourceMergeLiveData {
    private final TaskTimerSetViewModel model;

    public MinutesSync(final TaskTimerSetViewModel viewModel) {
        super();
        this.model = viewModel;
        this.addSource(TaskTimerSetViewModel.minuteSourceOf(viewModel), field -> this.pushValue((FieldValue) field));
    }

    private void pushValue(final FieldValue field){
        // A null field, as when no model is loaded, leaves the current input untouched.
        if  (field  != null){
            TaskTimerSetViewModel.minutesOf(model).setValue(field.getValue());
        }
    }
}
