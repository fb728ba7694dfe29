/*
 * Feeds the body source of a RecordSmsViewModel into that view model's body field every time the
 * source changes.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Copies the body of a loaded record into bodyField. A null item leaves the current text
 * unchanged.
 */
public class RecordSmsViewModel$BodyObserver extends SourceMergeLiveData<String> {
    private final RecordSmsViewModel viewModel;

    public RecordSmsViewModel$BodyObserver(RecordSmsViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(viewModel.getBodySource(), o -> applyValue((FieldValue) o));
    }

    /**
     * Apply value.
     *
     * @param value Value.
     */
    private void applyValue(FieldValue value) {
        // A non-null value always overwrites the field, including any text the user typed before
        // the load.
        if (value != null) {
            viewModel.getBodyField().setValue(value.getValue());
        }
    }
}
