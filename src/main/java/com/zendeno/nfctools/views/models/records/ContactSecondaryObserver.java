/*
 * Copies the loaded record's secondary contact item into contactSecondaryValue, which is this
 * object; save() later joins it to the primary contact in parentheses. Null emissions from the
 * stream change nothing.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class ContactSecondaryObserver extends SourceMergeLiveData {
    public final RecordEmergencyViewModel viewModel;

    public ContactSecondaryObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getContactSecondaryOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordEmergencyViewModel.getContactSecondaryValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
