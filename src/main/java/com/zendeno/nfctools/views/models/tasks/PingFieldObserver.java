/*
 * Copies field1 of the FilamentModel in the ping view model's result into its fieldMediator, which
 * is this same object.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class PingFieldObserver
        extends SourceMergeLiveData {

    private final TaskPingViewModel viewModel;

    public PingFieldObserver(TaskPingViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskPingViewModel.getInputField(viewModel), v -> this.onFieldChanged((FieldValue) v));
    }

    private void onFieldChanged(FieldValue field) {
        // A null FieldValue is ignored, so the current value stays as it was.
        if (field != null) TaskPingViewModel.getFieldMediator(viewModel).setValue(field.getValue());
    }
}
