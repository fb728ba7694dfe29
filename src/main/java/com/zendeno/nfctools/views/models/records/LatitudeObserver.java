/*
 * Feeds the latitude field of the geo view model's loaded record into the latitude input that the
 * form edits.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class LatitudeObserver extends SourceMergeLiveData<String> {
    private final RecordGeocodeViewModel viewModel;

    public LatitudeObserver(RecordGeocodeViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.latitudeLive, latitude -> onLatitudeChanged(this, latitude));
    }

    public static void onLatitudeChanged(LatitudeObserver latitudeObserver, FieldValue latitude) {
        latitudeObserver.updateLatitude(latitude);
    }

    private void updateLatitude(FieldValue latitude) {
        // A null field is skipped so typed text stays; getLatitudeInput() returns this observer
        // itself.
        if (latitude != null) {
            viewModel.getLatitudeInput().setValue(latitude.getValue());
        }
    }
}
