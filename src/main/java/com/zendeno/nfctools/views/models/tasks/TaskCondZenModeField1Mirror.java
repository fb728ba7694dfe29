/*
 * Copies the field1 entry of the view model's loaded result into field1Source, which is this same
 * object once the view model is fully built. This is how a loaded task fills the mode selection.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondZenModeField1Mirror extends SourceMergeLiveData<String> {
    private final TaskCondZenModeViewModel viewModel;

    public TaskCondZenModeField1Mirror(TaskCondZenModeViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskCondZenModeViewModel.field1LiveOf(viewModel),
                v -> onValueChanged((FieldValue) v));
    }

    private void onValueChanged(FieldValue value) {
        // Null entries are skipped, so the current value stays.
        if (value != null) {
            TaskCondZenModeViewModel.field1SourceOf(viewModel).setValue((String) value.getValue());
        }
    }
}
