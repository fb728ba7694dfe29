/*
 * Copies the loaded record's field1 key into recordKeyValue, which is this object; save() splices
 * that key into every label's resource name. Null emissions from the stream change nothing.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class RecordKeyObserver extends SourceMergeLiveData {

    public final RecordEmergencyViewModel viewModel;

    public RecordKeyObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getRecordKeyOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordEmergencyViewModel.getRecordKeyValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
