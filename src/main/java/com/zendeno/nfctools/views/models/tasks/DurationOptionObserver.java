/*
 * Unwraps the stored field value of TaskSleepTimerViewModel's duration option and writes it into
 * the view model's durationOptionObserver. That field holds this very instance, so the plain value
 * becomes this object's own value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class DurationOptionObserver extends VersionedLiveData {

    private final TaskSleepTimerViewModel viewModel;

    public DurationOptionObserver(final TaskSleepTimerViewModel viewModel) {
        this.viewModel = viewModel;
        // Runs while the view model's fields are being initialised, so durationOption must already
        // be assigned at this point.
        this.addSource(viewModel.getDurationOption(), value -> forward((FieldValue) value));
    }

    private void forward(FieldValue value) {
        // A null field is skipped, so the current value stays as it is.
        if (value != null) {
            viewModel.getDurationOptionObserver().setValue(value.getValue());
        }
    }

}
