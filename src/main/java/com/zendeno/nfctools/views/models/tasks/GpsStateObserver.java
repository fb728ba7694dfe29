/*
 * Copies each field1 value from the GPS view model's state source into this LiveData, which that
 * view model keeps as its state observer.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class GpsStateObserver
        extends SourceMergeLiveData {

    private final TaskGpsStateViewModel viewModel;

    public GpsStateObserver(TaskGpsStateViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskGpsStateViewModel.getStateSource(viewModel), result -> applyValue((FieldValue) result));
    }

    private void applyValue(FieldValue field) {
        // A null FieldValue comes from a null result and is skipped, so the current state is kept.
        if (field != null) {
            TaskGpsStateViewModel.getStateObserver(viewModel).setValue(field.getValue());
        }
    }
}
