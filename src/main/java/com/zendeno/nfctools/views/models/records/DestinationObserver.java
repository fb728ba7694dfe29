/*
 * Feeds the destination text box from the loaded record: the view model's mapped field1 value goes
 * to onChanged, which writes its text into the view model's destination input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored destination field into the editable destination input.
public class DestinationObserver extends SourceMergeLiveData<String> {

    private final RecordDestinationViewModel viewModel;

    public DestinationObserver(RecordDestinationViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(RecordDestinationViewModel.getDestinationData(viewModel), this::onChanged);
    }

    private void onChanged(FieldValue item) {
        // A null item leaves the input as it is; in the view model, that input field holds this
        // same observer.
        if (item != null) {
            RecordDestinationViewModel.getDestinationInput(viewModel).setValue(item.getValue());
        }
    }
}
