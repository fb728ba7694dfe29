/*
 * Fills the URI view model's label input, which is this object itself, from field2 of the loaded
 * record on each value that source hands over through addSource.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Source label mediator live data, associated with RecordUriViewModel
 */
public class SourceLabelObserver extends SourceMergeLiveData<String> {

    private final RecordUriViewModel viewModel;

    public SourceLabelObserver(RecordUriViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getSourceLabel(), this::onSourceLabelChanged);
    }

    private void onSourceLabelChanged(FieldValue fieldValue) {
        // Skips null values, so without a loaded record the label input keeps what it holds.
        if (fieldValue != null) {
            viewModel.getLabelInput().setValue(fieldValue.getValue());
        }
    }

}
