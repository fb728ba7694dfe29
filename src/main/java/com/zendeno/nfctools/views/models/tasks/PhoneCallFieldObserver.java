/*
 * Copies field1 of the FilamentModel in the phone-call view model's result into its fieldMediator,
 * which is this same object.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class PhoneCallFieldObserver
        extends SourceMergeLiveData {

    private final TaskPhoneCallViewModel viewModel;

    public PhoneCallFieldObserver(TaskPhoneCallViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskPhoneCallViewModel.getInputField(viewModel), v -> this.onFieldChanged((FieldValue) v));
    }

    private void onFieldChanged(FieldValue field) {
        // A null FieldValue is ignored, so the current value stays as it was.
        if (field != null) TaskPhoneCallViewModel.getFieldMediator(viewModel).setValue(field.getValue());
    }
}
