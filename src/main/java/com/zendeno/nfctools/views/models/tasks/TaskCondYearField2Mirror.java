/*
 * Copies the field2 entry of the view model's loaded result into field2Source, which is this same
 * object once the view model is built. This is how a loaded task fills the second input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondYearField2Mirror extends SourceMergeLiveData<String> {
    private final TaskCondYearViewModel viewModel;

    public TaskCondYearField2Mirror(TaskCondYearViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskCondYearViewModel.field2LiveOf(viewModel),
                v -> onValueChanged((FieldValue) v));
    }

    private void onValueChanged(FieldValue value) {
        // Null entries are skipped, so the current text stays.
        if (value != null) {
            TaskCondYearViewModel.field2SourceOf(viewModel).setValue((String) value.getValue());
        }
    }
}
