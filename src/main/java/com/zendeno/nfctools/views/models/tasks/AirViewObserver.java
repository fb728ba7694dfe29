/*
 * Mirrors the view model's first field source into its input value, passing each non-null field's
 * text through unchanged.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class AirViewObserver extends VersionedLiveData<String> {

    public final TaskAirViewViewModel viewModel;

    public AirViewObserver(TaskAirViewViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(TaskAirViewViewModel.getField1Source(viewModel), t -> applyValue((FieldValue) t));
    }

    /**
     * A null field leaves the input value as it was instead of clearing it.
     */
    private void applyValue(FieldValue field) {
        if(field != null) {
            TaskAirViewViewModel.getInputValueOf(viewModel).setValue(field.getValue());
        }
    }
}
