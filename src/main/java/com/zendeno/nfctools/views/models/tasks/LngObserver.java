/*
 * Copies each non-null FieldValue from the model's longitude source into the model's lngData,
 * which the model's constructor sets to this observer; a null value keeps the current value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class LngObserver extends SourceMergeLiveData {
    public final TaskGeoCodeViewModel viewModel;

    public LngObserver(TaskGeoCodeViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskGeoCodeViewModel.getLngSource(viewModel), v -> {
            onValueChanged((FieldValue)v);
        });
    }

    private void onValueChanged(FieldValue v) {
        if (v != null) {
            TaskGeoCodeViewModel.getLngMediator(viewModel).setValue(v.getValue());
        }
    }
}
