/*
 * Feeds the longitude field of the geo view model's loaded record into the longitude input that
 * the form edits.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class LongitudeObserver extends SourceMergeLiveData<String> {
    private final RecordGeocodeViewModel viewModel;

    public LongitudeObserver(RecordGeocodeViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.longitudeLive, longitude -> onLongitudeChanged(this, longitude));
    }

    public static void onLongitudeChanged(LongitudeObserver longitudeObserver, FieldValue longitude) {
        longitudeObserver.updateLongitude(longitude);
    }

    private void updateLongitude(FieldValue longitude) {
        // A null field is skipped so typed text stays; getLongitudeInput() returns this very
        // observer.
        if (longitude != null) {
            viewModel.getLongitudeInput().setValue(longitude.getValue());
        }
    }
}
