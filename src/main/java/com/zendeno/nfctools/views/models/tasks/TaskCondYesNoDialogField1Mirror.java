/*
 * Copies the field1 entry of the view model's loaded result into the view model's field1Source.
 * Once the view model is fully built, field1Source is this same object, so a loaded task fills the
 * text input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondYesNoDialogField1Mirror extends SourceMergeLiveData<String> {
    private final TaskCondYesNoDialogViewModel viewModel;

    public TaskCondYesNoDialogField1Mirror(TaskCondYesNoDialogViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskCondYesNoDialogViewModel.field1LiveOf(viewModel),
                v -> onValueChanged((FieldValue) v));
    }

    private void onValueChanged(FieldValue value) {
        // Null entries, as when result holds null, are skipped, so the current text stays.
        if (value != null) {
            TaskCondYesNoDialogViewModel.field1SourceOf(viewModel).setValue((String) value.getValue());
        }
    }
}
