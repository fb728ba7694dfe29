/*
 * Fills the view model's category relay when a task is loaded: it listens to flagsData, which
 * reads stored "field4", the key saveAndClose writes the category under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Category relay value observer
 */
public class CategoryRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public CategoryRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getFlagsData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getCategoryRelay() returns
        // this same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getCategoryRelay().setValue(fieldValue.getValue());
        }
    }
}
