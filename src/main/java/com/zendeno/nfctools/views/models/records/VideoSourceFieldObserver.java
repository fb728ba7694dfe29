/*
 * Copies field1 of the loaded record, the saved video code, into the video view model's field
 * input, which is this object itself, on each value from that source.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Source field mediator live data, associated with RecordVideoViewModel
 */
public class VideoSourceFieldObserver extends SourceMergeLiveData<String> {

    private final RecordVideoViewModel viewModel;

    public VideoSourceFieldObserver(RecordVideoViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getSourceField(), this::onSourceFieldChanged);
    }

    private void onSourceFieldChanged(FieldValue fieldValue) {
        // Null values are skipped and the input keeps its contents.
        if (fieldValue != null) {
            viewModel.getFieldInput().setValue(fieldValue.getValue());
        }
    }

}
