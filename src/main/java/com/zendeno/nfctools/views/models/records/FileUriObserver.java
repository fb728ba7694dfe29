/*
 * Copies the loaded file record's field1 item into the RecordFileViewModel's fileUriValue, which
 * is this object, whenever the fileUri stream emits a FieldValue; null leaves the current text in
 * place.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class FileUriObserver extends SourceMergeLiveData {

    public final RecordFileViewModel viewModel;

    public FileUriObserver(RecordFileViewModel viewModel) {
        super();
        this.viewModel = viewModel;

        super.addSource(RecordFileViewModel.getFileUriOf(this.viewModel), fieldValue -> applyValue((FieldValue) fieldValue));
    }

    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            RecordFileViewModel.getFileUriValueOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }
}
