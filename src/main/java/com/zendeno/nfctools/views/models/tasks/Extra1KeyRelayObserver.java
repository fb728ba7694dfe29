/*
 * Fills the view model's extra1Key relay when a task is loaded: it listens to extra1ValueData,
 * which reads stored "field6", the key saveAndClose writes extra1Key under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Extra1Key relay value observer
 */
public class Extra1KeyRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public Extra1KeyRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getExtra1ValueData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getExtra1KeyRelay() returns
        // this same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getExtra1KeyRelay().setValue(fieldValue.getValue());
        }
    }
}
