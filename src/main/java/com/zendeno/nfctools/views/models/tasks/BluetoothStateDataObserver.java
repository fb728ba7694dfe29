/*
 * Mirrors a view model's task data into its state input: the constructor registers a callback on
 * the task data, and the text of each non-null value is written to the input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the state input when a task is loaded.
public class BluetoothStateDataObserver extends SourceMergeLiveData {
    private final TaskBluetoothStateViewModel viewModel;

    public BluetoothStateDataObserver(TaskBluetoothStateViewModel parent) {
        super();
        this.viewModel = parent;
        this.addSource(TaskBluetoothStateViewModel.getTaskDataOf(this.viewModel), it -> {
            this.forwardValue((FieldValue) it);
        });
    }


    /**
     * A null value is skipped, so the input keeps whatever it held.
     */
    private void forwardValue(FieldValue value) {
        if (value != null) {
            TaskBluetoothStateViewModel.getStateInputOf(this.viewModel).setValue(value.getValue());
        }
    }
}
