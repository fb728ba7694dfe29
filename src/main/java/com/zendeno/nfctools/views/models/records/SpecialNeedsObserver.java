/*
 * Copies the loaded record's special needs item into specialNeedsValue, which is this object,
 * whenever the view model's specialNeeds stream emits a non-null FieldValue.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class SpecialNeedsObserver extends SourceMergeLiveData {

    public final RecordEmergencyViewModel viewModel;

    public SpecialNeedsObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getSpecialNeedsOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordEmergencyViewModel.getSpecialNeedsValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
