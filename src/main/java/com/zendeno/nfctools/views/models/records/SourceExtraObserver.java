/*
 * Feeds the Wi-Fi view model's extra input, which is this object itself, from field4 of the loaded
 * record on each value that source hands over through addSource.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * extraInput mediator live data associated with RecordWifiViewModel
 */
public class SourceExtraObserver extends SourceMergeLiveData<String> {

    private final RecordWifiViewModel viewModel;

    public SourceExtraObserver(RecordWifiViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getSourceExtra(), this::onSourceExtraChanged);
    }

    private void onSourceExtraChanged(FieldValue fieldValue) {
        // Null values are skipped, so nothing typed is cleared when no record is loaded.
        if (fieldValue != null) {
            viewModel.getExtraInput().setValue(fieldValue.getValue());
        }
    }

}
