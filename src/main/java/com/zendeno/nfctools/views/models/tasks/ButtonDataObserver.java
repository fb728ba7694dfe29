package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the button input when a task is loaded.
public class ButtonDataObserver extends SourceMergeLiveData {
    private final TaskButtonViewModel viewModel;

    public ButtonDataObserver(TaskButtonViewModel parent) {
        super();
        this.viewModel = parent;
        // Runs on each taskData change. Null fields are skipped, so the current button input is
        // kept.
        this.addSource(TaskButtonViewModel.getTaskDataOf(this.viewModel), it -> {
            this.forwardValue((FieldValue) it);
        });
    }


    private void forwardValue(FieldValue value) {
        if (value != null) {
            TaskButtonViewModel.getButtonInputOf(this.viewModel).setValue(value.getValue());
        }
    }
}
