/*
 * Mirrors the mode view model's task data into its mode input: the constructor subscribes to the
 * task data, and the text of each non-null value is written to the input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Copies the stored field value into the mode input when a task is loaded.
public class BrightnessModeDataObserver extends SourceMergeLiveData {
    private final TaskBrightnessModeViewModel viewModel;

    public BrightnessModeDataObserver(TaskBrightnessModeViewModel parent) {
        super();
        this.viewModel = parent;
        this.addSource(TaskBrightnessModeViewModel.getTaskDataOf(this.viewModel), it -> {
            this.forwardValue((FieldValue) it);
        });
    }


    /**
     * A null value is ignored, so the input stays unchanged.
     */
    private void forwardValue(FieldValue value) {
        if (value != null) {
            TaskBrightnessModeViewModel.getModeInputOf(this.viewModel).setValue(value.getValue());
        }
    }
}
