/*
 * Copies field1 of the FilamentModel in the numpad view model's result into its fieldMediator,
 * which is this same object.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class NumPadFieldObserver
        extends SourceMergeLiveData {

    private final TaskNumPadViewModel viewModel;

    public NumPadFieldObserver(TaskNumPadViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskNumPadViewModel.getInputField(viewModel), v -> this.onFieldChanged((FieldValue) v));
    }

    private void onFieldChanged(FieldValue field) {
        // A null FieldValue is ignored, so the current value stays as it was.
        if (field != null) TaskNumPadViewModel.getFieldMediator(viewModel).setValue(field.getValue());
    }
}
