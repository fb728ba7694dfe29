package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored URI field into the editable URI input.
public class UriObserver extends SourceMergeLiveData<String> {

    private final RecordCustomUriViewModel viewModel;

    public UriObserver(RecordCustomUriViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(RecordCustomUriViewModel.getUriData(viewModel), this::onChanged);
    }

    private void onChanged(FieldValue item) {
        // Skips null so that a new record, or one lacking field1, leaves the URI input as typed.
        if (item != null) {
            RecordCustomUriViewModel.getUriInput(viewModel).setValue(item.getValue());
        }
    }
}
