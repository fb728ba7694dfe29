/*
 * Fills the view model's type relay when a task is loaded: it listens to typeData, which reads
 * stored "field10", the key saveAndClose writes the type under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Type relay value observer
 */
public class TypeRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public TypeRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getTypeData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getTypeRelay() returns this
        // same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getTypeRelay().setValue(fieldValue.getValue());
        }
    }
}
