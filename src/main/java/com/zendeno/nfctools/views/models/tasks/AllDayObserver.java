/*
 * Keeps the all-day flag string. Each non-null value from the view model's all-day field is copied
 * into the holder the view model exposes, which is this same object.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class AllDayObserver extends SourceMergeLiveData<String> {
    private final TaskInsertEventViewModel viewModel;

    public AllDayObserver(TaskInsertEventViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        // Runs only when the field mapping emits. A null field leaves the earlier value in place.
        addSource(viewModel.getAllDayField(), this::applyValue);
    }

    private void applyValue(FieldValue field) {
        if (field != null) {
            viewModel.getAllDayHolder().setValue(field.getValue());
        }
    }
}
