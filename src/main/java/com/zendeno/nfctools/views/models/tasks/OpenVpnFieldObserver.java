/*
 * Copies field1 of the FilamentModel in the OpenVPN view model's result into its fieldMediator,
 * which is this same object.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class OpenVpnFieldObserver
        extends SourceMergeLiveData {

    private final TaskOpenVpnViewModel viewModel;

    public OpenVpnFieldObserver(TaskOpenVpnViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskOpenVpnViewModel.getInputField(viewModel), v -> this.onFieldChanged((FieldValue) v));
    }

    private void onFieldChanged(FieldValue field) {
        // A null FieldValue is ignored, so the current value stays as it was.
        if (field != null) TaskOpenVpnViewModel.getFieldMediator(viewModel).setValue(field.getValue());
    }
}
