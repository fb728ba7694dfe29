/*
 * Copies the loaded record's full name item into fullNameValue, which is this object; it is the
 * one value save() requires to be non-empty. Null emissions from the stream change nothing.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class FullNameObserver extends SourceMergeLiveData {

    public final RecordEmergencyViewModel viewModel;

    public FullNameObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getFullNameOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordEmergencyViewModel.getFullNameValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
