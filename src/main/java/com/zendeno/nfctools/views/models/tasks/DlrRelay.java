package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the editable input whenever the task model changes.
public class DlrRelay extends SourceMergeLiveData {

    private final TaskSendSmsViewModel viewModel;

    public DlrRelay(TaskSendSmsViewModel model) {
        this.viewModel = model;
        this.addSource(model.dlrField, value -> forward((FieldValue) value));
    }

    private void forward(FieldValue input) {
        // Null fields are skipped, so the current flag survives. dlrInput is this same relay once
        // construction finishes.
        if (input != null) {
            this.viewModel.dlrInput.setValue(input.getValue());
        }
    }
}
