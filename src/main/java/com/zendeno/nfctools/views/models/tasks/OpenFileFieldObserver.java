/*
 * Copies field1 of the FilamentModel in the open-file view model's result into its fieldMediator,
 * which is this same object.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class OpenFileFieldObserver
        extends SourceMergeLiveData {

    private final TaskOpenFileViewModel viewModel;

    public OpenFileFieldObserver(TaskOpenFileViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskOpenFileViewModel.getInputField(viewModel), v -> this.onFieldChanged((FieldValue) v));
    }

    private void onFieldChanged(FieldValue field) {
        // A null FieldValue is ignored, so the current value stays as it was.
        if (field != null) TaskOpenFileViewModel.getFieldMediator(viewModel).setValue(field.getValue());
    }
}
