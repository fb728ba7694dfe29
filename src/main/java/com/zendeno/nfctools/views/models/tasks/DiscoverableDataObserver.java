/*
 * Mirrors the discoverable view model's task data into its timeout input: a callback registered in
 * the constructor writes the text of each non-null value to that input without parsing it.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the timeout input when a task is loaded.
public class DiscoverableDataObserver extends SourceMergeLiveData {
    private final TaskBluetoothDiscoverableViewModel viewModel;

    public DiscoverableDataObserver(TaskBluetoothDiscoverableViewModel parent) {
        super();
        this.viewModel = parent;
        this.addSource(TaskBluetoothDiscoverableViewModel.getTaskDataOf(this.viewModel), it -> {
            this.forwardValue((FieldValue) it);
        });
    }


    /**
     * Null values are skipped, so the timeout input keeps its current value.
     */
    private void forwardValue(FieldValue value) {
        if (value != null) {
            TaskBluetoothDiscoverableViewModel.getTimeoutInputOf(this.viewModel).setValue(value.getValue());
        }
    }
}
