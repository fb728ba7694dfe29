/*
 * Fills the view model's flags relay when a task is loaded: it listens to extra1KeyData, which
 * reads stored "field5", the key saveAndClose writes the flags under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Flags relay value observer
 */
public class FlagsRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public FlagsRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getExtra1KeyData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getFlagsRelay() returns this
        // same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getFlagsRelay().setValue(fieldValue.getValue());
        }
    }
}
