/*
 * Copies field2 of the loaded record into the Wi-Fi view model's password input, which is this
 * very object, on each value that source hands over through addSource.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * passwordInput mediator live data associated with RecordWifiViewModel
 */
public class SourcePasswordObserver extends SourceMergeLiveData<String> {

    private final RecordWifiViewModel viewModel;

    public SourcePasswordObserver(RecordWifiViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getSourcePassword(), this::onSourcePasswordChanged);
    }

    private void onSourcePasswordChanged(FieldValue fieldValue) {
        // Null field values are ignored, which leaves the password input as it is.
        if (fieldValue != null) {
            viewModel.getPasswordInput().setValue(fieldValue.getValue());
        }
    }

}
