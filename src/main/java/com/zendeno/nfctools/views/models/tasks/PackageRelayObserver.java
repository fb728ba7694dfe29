/*
 * Fills the view model's package relay when a task is loaded: it listens to actionData, which
 * reads stored "field1", the key saveAndClose writes the package name under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Package relay value observer
 */
public class PackageRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public PackageRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getActionData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getPackageRelay() returns
        // this same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getPackageRelay().setValue(fieldValue.getValue());
        }
    }
}
