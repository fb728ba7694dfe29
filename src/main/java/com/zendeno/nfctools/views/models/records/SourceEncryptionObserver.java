/*
 * Feeds the Wi-Fi view model's encryption input, which is this object itself, from field1 of the
 * loaded record on each value that source hands over through addSource.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * encryptionInput mediator live data associated with RecordWifiViewModel
 */
public class SourceEncryptionObserver extends SourceMergeLiveData<String> {

    private final RecordWifiViewModel viewModel;

    public SourceEncryptionObserver(RecordWifiViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getSourceEncryption(), this::onSourceEncryptionChanged);
    }

    private void onSourceEncryptionChanged(FieldValue fieldValue) {
        // A null value, as when no record is loaded, leaves the current input untouched.
        if (fieldValue != null) {
            viewModel.getEncryptionInput().setValue(fieldValue.getValue());
        }
    }

}
