package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the editable input whenever the task model changes.
public class CodeRelay extends SourceMergeLiveData {

    private final TaskSecretCodeViewModel viewModel;

    public CodeRelay(TaskSecretCodeViewModel model) {
        this.viewModel = model;
        this.addSource(model.codeField, value -> forward((FieldValue) value));
    }

    private void forward(FieldValue input) {
        // Null fields are skipped, so typed text survives. codeInput is this same relay once
        // construction finishes.
        if (input != null) {
            this.viewModel.codeInput.setValue(input.getValue());
        }
    }
}
