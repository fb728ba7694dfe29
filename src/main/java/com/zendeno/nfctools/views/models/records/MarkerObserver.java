/*
 * Feeds the marker text box from the loaded record: the view model's mapped field1 value goes to
 * onChanged, which writes its text into the marker input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored marker field into the editable marker input.
public class MarkerObserver extends SourceMergeLiveData<String> {

    private final RecordCustomGeoCodeViewModel viewModel;

    public MarkerObserver(RecordCustomGeoCodeViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(RecordCustomGeoCodeViewModel.getMarkerData(viewModel), this::onChanged);
    }

    private void onChanged(FieldValue item) {
        // A null item leaves the input as it is; in the view model, that input field holds this
        // same observer.
        if (item != null) {
            RecordCustomGeoCodeViewModel.getMarkerInput(viewModel).setValue(item.getValue());
        }
    }
}
