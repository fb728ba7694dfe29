/*
 * Feeds the value source of a RecordSearchViewModel into that view model's value field every time
 * the source changes.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Copies the search text of a loaded record into valueField. A null item leaves the current text
 * unchanged.
 */
public class RecordSearchViewModel$ValueObserver extends SourceMergeLiveData<String> {
    private final RecordSearchViewModel viewModel;

    public RecordSearchViewModel$ValueObserver(RecordSearchViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(viewModel.getValueSource(), o -> applyValue((FieldValue) o));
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
            viewModel.getValueField().setValue(value.getValue());
        }
    }
}
