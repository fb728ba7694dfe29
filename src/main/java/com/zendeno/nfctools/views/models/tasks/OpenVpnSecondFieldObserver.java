/*
 * Copies field2 of the FilamentModel in the OpenVPN view model's result into its fieldMediator2,
 * which is this same object.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class OpenVpnSecondFieldObserver
        extends SourceMergeLiveData {

    private final TaskOpenVpnViewModel viewModel;

    public OpenVpnSecondFieldObserver(TaskOpenVpnViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskOpenVpnViewModel.getInputField2(viewModel), v -> this.onSecondFieldChanged((FieldValue) v));
    }

    private void onSecondFieldChanged(FieldValue field) {
        // A null FieldValue is ignored, so the second value stays as it was.
        if (field != null) TaskOpenVpnViewModel.getFieldMediator2(viewModel).setValue(field.getValue());
    }
}
