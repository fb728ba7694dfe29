/*
 * Copies the loaded record's organ donation item into organDonationValue, which is this object;
 * save() compares this text with "1" and "2". A null FieldValue from the stream is ignored.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class OrganDonationObserver extends SourceMergeLiveData {

    public final RecordEmergencyViewModel viewModel;

    public OrganDonationObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getOrganDonationOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordEmergencyViewModel.getOrganDonationValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
