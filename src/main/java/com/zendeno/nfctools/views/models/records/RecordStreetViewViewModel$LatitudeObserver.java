/*
 * Ties a RecordStreetViewViewModel's stored latitude to its editable latitude input, reaching both
 * through the model's static accessors, so that loading a record fills the input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

/**
 * Copies "field1" of each loaded record into latitudeInput. A null FieldValue leaves the input
 * unchanged.
 */
public class RecordStreetViewViewModel$LatitudeObserver extends VersionedLiveData {

    public final RecordStreetViewViewModel viewModel;

    public RecordStreetViewViewModel$LatitudeObserver(RecordStreetViewViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(RecordStreetViewViewModel.getLatitudeValue(viewModel), value -> onLatitudeChanged((FieldValue) value));
    }

    private void onLatitudeChanged(FieldValue field) {
        // Each new value overwrites the input, including any text the user typed before the load.
        if (field != null) {
            RecordStreetViewViewModel.getLatitudeInput(viewModel).setValue(field.getValue());
        }
    }

}
