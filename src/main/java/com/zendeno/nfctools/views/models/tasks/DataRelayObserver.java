/*
 * Fills the view model's data relay when a task is loaded: it listens to categoryData, which reads
 * stored "field3", the key saveAndClose writes the data URI under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Data relay value observer
 */
public class DataRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public DataRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getCategoryData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getDataRelay() returns this
        // same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getDataRelay().setValue(fieldValue.getValue());
        }
    }
}
