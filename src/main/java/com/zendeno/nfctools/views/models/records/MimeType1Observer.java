/*
 * Feeds the first type-part text box from the loaded record: the mapped field1 value goes to
 * onChanged, which writes its text into the first MIME type input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored first MIME type part into the editable input.
public class MimeType1Observer extends SourceMergeLiveData<String> {

    private final RecordCustomViewModel viewModel;

    public MimeType1Observer(RecordCustomViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(RecordCustomViewModel.getMimeType1Data(viewModel), this::onChanged);
    }

    private void onChanged(FieldValue item) {
        // A null item leaves the input as it is; in the view model, that input field holds this
        // same observer.
        if (item != null) {
            RecordCustomViewModel.getMimeType1Input(viewModel).setValue(item.getValue());
        }
    }
}
