/*
 * Keeps the location string. Each non-null value from the view model's location field is copied
 * into the holder the view model exposes, which is this same object; a null field leaves the
 * earlier text.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class LocationObserver extends SourceMergeLiveData<String> {
    private final TaskInsertEventViewModel viewModel;

    public LocationObserver(TaskInsertEventViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getLocationField(), this::applyValue);
    }

    private void applyValue(FieldValue field) {
        if (field != null) {
            viewModel.getLocationHolder().setValue(field.getValue());
        }
    }
}
