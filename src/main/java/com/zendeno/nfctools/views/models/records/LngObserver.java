/*
 * Feeds the longitude text box from the loaded record: the view model's mapped field3 value goes
 * to onChanged, which writes its text into the longitude input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored longitude field into the editable longitude input.
public class LngObserver extends SourceMergeLiveData<String> {

    private final RecordCustomGeoCodeViewModel viewModel;

    public LngObserver(RecordCustomGeoCodeViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(RecordCustomGeoCodeViewModel.getLngData(viewModel), this::onChanged);
    }

    private void onChanged(FieldValue item) {
        // A null item leaves the input as it is; in the view model, that input field holds this
        // same observer.
        if (item != null) {
            RecordCustomGeoCodeViewModel.getLngInput(viewModel).setValue(item.getValue());
        }
    }
}
