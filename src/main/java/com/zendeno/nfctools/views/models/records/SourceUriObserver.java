/*
 * Copies field1 of the loaded record, the URI saved without its prefix, into the URI view model's
 * URI input, which is this object itself, on each value from that source.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Source uri mediator live data, associated with RecordUriViewModel
 */
public class SourceUriObserver extends SourceMergeLiveData<String> {

    private final RecordUriViewModel viewModel;

    public SourceUriObserver(RecordUriViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getSourceUri(), this::onSourceUriChanged);
    }

    private void onSourceUriChanged(FieldValue fieldValue) {
        // Ignores null, so when no record is loaded the input is left alone.
        if (fieldValue != null) {
            viewModel.getUriInput().setValue(fieldValue.getValue());
        }
    }

}
