package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the editable input whenever the task model changes.
public class ToRelay extends SourceMergeLiveData {

    private final TaskSendSmsViewModel viewModel;

    public ToRelay(TaskSendSmsViewModel model) {
        this.viewModel = model;
        this.addSource(model.toField, value -> forward((FieldValue) value));
    }

    private void forward(FieldValue input) {
        // Null fields are skipped, so typed text survives. toInput is this same relay once
        // construction finishes.
        if (input != null) {
            this.viewModel.toInput.setValue(input.getValue());
        }
    }
}
