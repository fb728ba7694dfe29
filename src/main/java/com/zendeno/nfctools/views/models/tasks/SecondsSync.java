/*
 * Mirrors the stored seconds field of a TaskTimerSetViewModel model into that view model's seconds
 * input, which is this object, via the second source.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class SecondsSync extends SourceMergeLiveData {
    private final TaskTimerSetViewModel model;

    public SecondsSync(final TaskTimerSetViewModel viewModel){
        super();
        this.model = viewModel;
        this.addSource(TaskTimerSetViewModel.secondSourceOf(viewModel), field -> this.pushValue((FieldValue) field));
    }

    private void pushValue(final FieldValue field){
        // A null field, as when no model is loaded, leaves the current input untouched.
        if (field != null) {
            TaskTimerSetViewModel.secondsOf(model).setValue(field.getValue());
        }
    }
}
