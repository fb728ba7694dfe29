/*
 * Copies field3 of the loaded record into the Wi-Fi view model's SSID input, which is this same
 * object, on each value that source hands over through addSource.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * ssidInput mediator live data associated with RecordWifiViewModel
 */
public class SourceSsidObserver extends SourceMergeLiveData<String> {

    private final RecordWifiViewModel viewModel;

    public SourceSsidObserver(RecordWifiViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getSourceSsid(), this::onSourceSsidChanged);
    }

    private void onSourceSsidChanged(FieldValue fieldValue) {
        // A null field value changes nothing.
        if (fieldValue != null) {
            viewModel.getSsidInput().setValue(fieldValue.getValue());
        }
    }

}
