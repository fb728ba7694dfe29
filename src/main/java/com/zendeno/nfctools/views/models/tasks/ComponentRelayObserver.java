/*
 * Fills the view model's component relay when a task is loaded: it listens to componentData, which
 * reads stored "field12", the key saveAndClose writes the component under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Component relay value observer
 */
public class ComponentRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public ComponentRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getComponentData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getComponentRelay() returns
        // this same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getComponentRelay().setValue(fieldValue.getValue());
        }
    }
}
