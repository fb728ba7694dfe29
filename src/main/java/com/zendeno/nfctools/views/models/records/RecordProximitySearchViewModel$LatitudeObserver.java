/*
 * Feeds the latitude source of a RecordProximitySearchViewModel into that view model's latitude
 * field every time the source changes.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Copies the latitude of a loaded record into latitudeField. A null item leaves the current text
 * unchanged.
 */
public class RecordProximitySearchViewModel$LatitudeObserver extends SourceMergeLiveData<String> {
    private final RecordProximitySearchViewModel viewModel;

    public RecordProximitySearchViewModel$LatitudeObserver(RecordProximitySearchViewModel viewModel) {
        this.viewModel = viewModel;
        // The view model is stored before the source is added, because applyValue reads it on
        // every change.
        this.addSource(viewModel.getLatitudeSource(), o -> applyValue((FieldValue) o));
    }

    /**
     * Apply value.
     *
     * @param value Value.
     */
    private void applyValue(FieldValue value) {
        if (value != null) {
            viewModel.getLatitudeField().setValue(value.getValue());
        }
    }
}
