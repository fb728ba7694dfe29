/*
 * Copies the loaded record's address item into the editable addressValue, which is this object.
 * Each FieldValue from the view model's address stream sets its text, and null, as when no record
 * is loaded, changes nothing.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class AddressObserver extends SourceMergeLiveData {

    public final RecordEmergencyViewModel viewModel;

    public AddressObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getAddressOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordEmergencyViewModel.getAddressValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
