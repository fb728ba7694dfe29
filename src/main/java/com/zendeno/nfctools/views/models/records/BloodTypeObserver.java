/*
 * Copies the loaded record's blood type item into the editable bloodTypeValue, which is this
 * object; the item is a text index into the blood type list, and a null item from the stream
 * changes nothing.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class BloodTypeObserver extends SourceMergeLiveData {

    public final RecordEmergencyViewModel viewModel;

    public BloodTypeObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getBloodTypeOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordEmergencyViewModel.getBloodTypeValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
