/*
 * Copies field1 of the FilamentModel in the plane-mode view model's result into its fieldMediator,
 * which is this same object.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class PlaneStateFieldObserver
        extends SourceMergeLiveData {

    private final TaskPlaneStateViewModel viewModel;

    public PlaneStateFieldObserver(TaskPlaneStateViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskPlaneStateViewModel.getInputField(viewModel), v -> this.onFieldChanged((FieldValue) v));
    }

    private void onFieldChanged(FieldValue field) {
        // A null FieldValue is ignored, so the current value stays as it was.
        if (field != null) TaskPlaneStateViewModel.getFieldMediator(viewModel).setValue(field.getValue());
    }
}
