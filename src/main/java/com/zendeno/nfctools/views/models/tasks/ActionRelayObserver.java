/*
 * Fills the view model's action relay when a task is loaded: it listens to dataUriData, which
 * reads stored "field2", the key saveAndClose writes the action under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Action relay value observer
 */
public class ActionRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public ActionRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getDataUriData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getActionRelay() returns this
        // same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getActionRelay().setValue(fieldValue.getValue());
        }
    }
}
