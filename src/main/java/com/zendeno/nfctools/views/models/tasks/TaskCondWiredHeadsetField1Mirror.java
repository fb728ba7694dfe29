/*
 * Copies the field1 entry of the view model's loaded result into the view model's field1Source.
 * Once the view model is fully built, field1Source is this same object, so a loaded task fills the
 * first input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondWiredHeadsetField1Mirror extends SourceMergeLiveData<String> {
    private final TaskCondWiredHeadsetViewModel viewModel;

    public TaskCondWiredHeadsetField1Mirror(TaskCondWiredHeadsetViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskCondWiredHeadsetViewModel.field1LiveOf(viewModel),
                v -> onValueChanged((FieldValue) v));
    }

    private void onValueChanged(FieldValue value) {
        // Null entries, as when result holds null, are skipped, so the current text stays.
        if (value != null) {
            TaskCondWiredHeadsetViewModel.field1SourceOf(viewModel).setValue((String) value.getValue());
        }
    }
}
