/*
 * Copies the loaded record's primary contact item into contactValue, which is this object, each
 * time the view model's contact stream emits a FieldValue; null emissions are ignored.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class ContactObserver extends SourceMergeLiveData {

    public final RecordEmergencyViewModel viewModel;

    public ContactObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getContactOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordEmergencyViewModel.getContactValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
