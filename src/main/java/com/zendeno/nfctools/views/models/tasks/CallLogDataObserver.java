package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the call log input when a task is loaded.
public class CallLogDataObserver extends SourceMergeLiveData {
    private final TaskCallLogViewModel viewModel;

    public CallLogDataObserver(TaskCallLogViewModel parent) {
        super();
        this.viewModel = parent;
        // Runs on each taskData change. Null fields are skipped, so the current call log input is
        // kept.
        this.addSource(TaskCallLogViewModel.getTaskDataOf(this.viewModel), it -> {
            this.forwardValue((FieldValue) it);
        });
    }


    private void forwardValue(FieldValue value) {
        if (value != null) {
            TaskCallLogViewModel.getCallLogInputOf(this.viewModel).setValue(value.getValue());
        }

    }
}
