/*
 * Feeds the latitude text box from the loaded record: the view model's mapped field2 value goes to
 * onChanged, which writes its text into the latitude input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored latitude field into the editable latitude input.
public class LatObserver extends SourceMergeLiveData<String> {

    private final RecordCustomGeoCodeViewModel viewModel;

    public LatObserver(RecordCustomGeoCodeViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(RecordCustomGeoCodeViewModel.getLatData(viewModel), this::onChanged);
    }

    private void onChanged(FieldValue item) {
        // A null item leaves the input as it is; in the view model, that input field holds this
        // same observer.
        if (item != null) {
            RecordCustomGeoCodeViewModel.getLatInput(viewModel).setValue(item.getValue());
        }
    }
}
