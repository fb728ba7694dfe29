/*
 * Feeds the longitude source of a RecordProximitySearchViewModel into that view model's longitude
 * field every time the source changes.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Copies the longitude of a loaded record into longitudeField. A null item leaves the current text
 * unchanged.
 */
public class RecordProximitySearchViewModel$LongitudeObserver extends SourceMergeLiveData<String> {
    private final RecordProximitySearchViewModel viewModel;

    public RecordProximitySearchViewModel$LongitudeObserver(RecordProximitySearchViewModel viewModel) {
        this.viewModel = viewModel;
        // Values from the source must be FieldValue objects, or the cast fails; the view model
        // must already be stored, because applyValue reads it.
        this.addSource(viewModel.getLongitudeSource(), o -> applyValue((FieldValue) o));
    }

    /**
     * Apply value.
     *
     * @param value Value.
     */
    private void applyValue(FieldValue value) {
        if (value != null) {
            viewModel.getLongitudeField().setValue(value.getValue());
        }
    }
}
