package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the editable input whenever the task model changes.
public class NameRelay extends SourceMergeLiveData {

    private final TaskSearchViewModel viewModel;

    public NameRelay(TaskSearchViewModel model) {
        this.viewModel = model;
        this.addSource(model.nameField, value -> forward((FieldValue) value));
    }

    private void forward(FieldValue input) {
        // Null fields are skipped, so typed text survives. nameInput is this same relay once
        // construction finishes.
        if (input != null) {
            this.viewModel.nameInput.setValue(input.getValue());
        }
    }
}
