/*
 * Keeps the emergency editor's additional-info text in step with the loaded record: the
 * constructor subscribes to the view model's additionalInfo stream, and each non-null FieldValue
 * it emits has its text set on additionalInfoValue, which is this object.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class AdditionalInfoObserver extends SourceMergeLiveData {

    public final RecordEmergencyViewModel viewModel;

    public AdditionalInfoObserver(RecordEmergencyViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordEmergencyViewModel.getAdditionalInfoOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordEmergencyViewModel.getAdditionalInfoValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
