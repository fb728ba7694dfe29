/*
 * Serves as the text view model's input: it fills itself with field1 of each loaded record, and a
 * null field leaves the current value unchanged.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TextObserver extends VersionedLiveData {

    public final RecordTextViewModel viewModel;

    public TextObserver(RecordTextViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(RecordTextViewModel.getTextValue(viewModel), value -> onTextChanged((FieldValue) value));
    }

    private void onTextChanged(FieldValue field) {
        if (field != null) {
            RecordTextViewModel.getTextInput(viewModel).setValue(field.getValue());
        }
    }

}
