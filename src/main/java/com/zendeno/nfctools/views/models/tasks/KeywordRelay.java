package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the editable input whenever the task model changes.
public class KeywordRelay extends SourceMergeLiveData {

    private final TaskSearchViewModel viewModel;

    public KeywordRelay(TaskSearchViewModel model) {
        this.viewModel = model;
        this.addSource(model.keywordField, value -> forward((FieldValue) value));
    }

    private void forward(FieldValue input) {
        // Null fields are skipped, so typed text survives. keywordInput is this same relay once
        // construction finishes.
        if (input != null) {
            this.viewModel.keywordInput.setValue(input.getValue());
        }
    }
}
