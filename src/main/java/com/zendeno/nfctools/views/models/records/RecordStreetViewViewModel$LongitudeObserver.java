/*
 * Ties a RecordStreetViewViewModel's stored longitude to its editable longitude input, reaching
 * both through the model's static accessors, so that loading a record fills the input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

/**
 * Copies "field2" of each loaded record into longitudeInput. A null FieldValue leaves the input
 * unchanged.
 */
public class RecordStreetViewViewModel$LongitudeObserver extends VersionedLiveData {

    public final RecordStreetViewViewModel viewModel;

    public RecordStreetViewViewModel$LongitudeObserver(RecordStreetViewViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(RecordStreetViewViewModel.getLongitudeValue(viewModel), value -> onLongitudeChanged((FieldValue) value));
    }

    private void onLongitudeChanged(FieldValue field) {
        // Each new value overwrites the input, including any text the user typed before the load.
        if (field != null) {
            RecordStreetViewViewModel.getLongitudeInput(viewModel).setValue(field.getValue());
        }
    }

}
