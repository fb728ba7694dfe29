/*
 * Serves as the social view model's username input: it fills itself with field1 of each loaded
 * record, setting its own value through the view model.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class FieldObserver extends VersionedLiveData {

    public final RecordSocialViewModel viewModel;

    public FieldObserver(RecordSocialViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(RecordSocialViewModel.getFieldValueLive(viewModel), value -> onFieldChanged((FieldValue) value));
    }

    private void onFieldChanged(FieldValue field) {
        // A null field leaves the current input unchanged.
        if (field != null) {
            RecordSocialViewModel.getFieldValue(viewModel).setValue(field.getValue());
        }
    }

}
