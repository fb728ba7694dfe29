package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the editable input whenever the task model changes.
public class MessageRelay extends SourceMergeLiveData {

    private final TaskSendSmsViewModel viewModel;

    public MessageRelay(TaskSendSmsViewModel model) {
        this.viewModel = model;
        this.addSource(model.messageField, value -> forward((FieldValue) value));
    }

    private void forward(FieldValue input) {
        // Null fields are skipped, so typed text survives. messageInput is this same relay once
        // construction finishes.
        if (input != null) {
            this.viewModel.messageInput.setValue(input.getValue());
        }
    }
}
