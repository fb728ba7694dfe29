/*
 * Feeds the payload text box from the loaded record: the mapped field3 value goes to onChanged,
 * which writes its text into the MIME data input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored MIME data into the editable input.
public class MimeDataObserver extends SourceMergeLiveData<String> {

    private final RecordCustomViewModel viewModel;

    public MimeDataObserver(RecordCustomViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(RecordCustomViewModel.getMimeDataData(viewModel), this::onChanged);
    }

    private void onChanged(FieldValue item) {
        // A null item leaves the input as it is; in the view model, that input field holds this
        // same observer.
        if (item != null) {
            RecordCustomViewModel.getMimeDataInput(viewModel).setValue(item.getValue());
        }
    }
}
