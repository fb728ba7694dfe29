package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the editable input whenever the task model changes.
public class FileNameRelay extends SourceMergeLiveData {

    private final TaskScreenshotViewModel viewModel;

    public FileNameRelay(TaskScreenshotViewModel model) {
        this.viewModel = model;
        this.addSource(model.fileNameField, value -> forward((FieldValue) value));
    }

    private void forward(FieldValue input) {
        // A null field means no model or no stored value, and the user's current input is kept as
        // typed.
        if (input != null) {
            this.viewModel.fileNameInput.setValue(input.getValue());
        }
    }
}
