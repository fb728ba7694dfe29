/*
 * Copies the field2 entry of the view model's loaded result into the view model's field2Source.
 * Once the view model is fully built, field2Source is this same object, so a loaded task fills the
 * second input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondWiredHeadsetField2Mirror extends SourceMergeLiveData<String> {
    private final TaskCondWiredHeadsetViewModel viewModel;

    public TaskCondWiredHeadsetField2Mirror(TaskCondWiredHeadsetViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskCondWiredHeadsetViewModel.field2LiveOf(viewModel),
                v -> onValueChanged((FieldValue) v));
    }

    private void onValueChanged(FieldValue value) {
        // Null entries, as when result holds null, are skipped, so the current text stays.
        if (value != null) {
            TaskCondWiredHeadsetViewModel.field2SourceOf(viewModel).setValue((String) value.getValue());
        }
    }
}
