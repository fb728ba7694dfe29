/*
 * Feeds the second type-part text box from the loaded record: the mapped field2 value goes to
 * onChanged, which writes its text into the second MIME type input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored second MIME type part into the editable input.
public class MimeType2Observer extends SourceMergeLiveData<String> {

    private final RecordCustomViewModel viewModel;

    public MimeType2Observer(RecordCustomViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(RecordCustomViewModel.getMimeType2Data(viewModel), this::onChanged);
    }

    private void onChanged(FieldValue item) {
        // A null item leaves the input as it is; in the view model, that input field holds this
        // same observer.
        if (item != null) {
            RecordCustomViewModel.getMimeType2Input(viewModel).setValue(item.getValue());
        }
    }
}
