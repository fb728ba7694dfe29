/*
 * Serves as the telephone view model's input: it fills itself with field1 of each loaded record,
 * and a null field leaves the current value unchanged.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TelObserver extends VersionedLiveData {

    public final RecordTelViewModel viewModel;

    public TelObserver(RecordTelViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(RecordTelViewModel.getTelValue(viewModel), value -> onTelChanged((FieldValue) value));
    }

    private void onTelChanged(FieldValue field) {
        if (field != null) {
            RecordTelViewModel.getTelInput(viewModel).setValue(field.getValue());
        }
    }

}
