package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Restores the handle input from field2 of the loaded record. A null field leaves the input as it
 * is.
 */
public class ValueObserver extends SourceMergeLiveData<String> {
    private final RecordPaymentLinkViewModel viewModel;

    public ValueObserver(RecordPaymentLinkViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.valueLive, value -> onValueChanged(this, value));
    }

    public static void onValueChanged(ValueObserver valueObserver, FieldValue value) {
        valueObserver.updateValueInput(value);
    }

    private void updateValueInput(FieldValue value) {
        if (value != null) {
            viewModel.getValueInput().setValue(value.getValue());
        }
    }
}
