/*
 * Fills the view model's extra2Value relay when a task is loaded: it listens to packageData, which
 * reads stored "field9", the key saveAndClose writes extra2Value under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Extra2Value relay value observer
 */
public class Extra2ValueRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public Extra2ValueRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getPackageData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getExtra2ValueRelay() returns
        // this same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getExtra2ValueRelay().setValue(fieldValue.getValue());
        }
    }
}
