/*
 * Copies each non-null FieldValue from the model's latitude source into the model's latData, which
 * the model's constructor sets to this observer; a null value keeps the current value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class LatObserver extends SourceMergeLiveData {
    public final TaskGeoCodeViewModel viewModel;

    public LatObserver(TaskGeoCodeViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskGeoCodeViewModel.getLatSource(viewModel), v -> {
            onValueChanged((FieldValue)v);
        });
    }

    private void onValueChanged(FieldValue v) {
        if (v != null) {
            TaskGeoCodeViewModel.getLatMediator(viewModel).setValue(v.getValue());
        }
    }
}
