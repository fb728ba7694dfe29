/*
 * Copies the number of a loaded SMS record into that view model's number field, taking each
 * non-null value the number source emits.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class NumberObserver extends SourceMergeLiveData<String> {
    private final RecordSmsViewModel viewModel;

    public NumberObserver(RecordSmsViewModel viewModel) {
        this.viewModel = viewModel;
        // This runs during the view model's field initialisation. numberSource is declared above
        // numberField there, so the source is already set when it is read here.
        this.addSource(viewModel.getNumberSource(), o -> applyValue((FieldValue) o));
    }

    /**
     * Apply value.
     *
     * @param value Value.
     */
    private void applyValue(FieldValue value) {
        if (value != null) {
            viewModel.getNumberField().setValue(value.getValue());
        }
    }
}
