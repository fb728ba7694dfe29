/*
 * Fills the view model's extra1Value relay when a task is loaded: it listens to extra2KeyData,
 * which reads stored "field7", the key saveAndClose writes extra1Value under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Extra1Value relay value observer
 */
public class Extra1ValueRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public Extra1ValueRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getExtra2KeyData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getExtra1ValueRelay() returns
        // this same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getExtra1ValueRelay().setValue(fieldValue.getValue());
        }
    }
}
