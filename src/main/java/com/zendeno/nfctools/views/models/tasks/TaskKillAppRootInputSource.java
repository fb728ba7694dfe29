/*
 * Fills the root kill-app task's editable input from its saved field1: the view model's field
 * stream is a source here, and null values leave the input as it is.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskKillAppRootInputSource extends VersionedLiveData<String> {

    private final TaskKillAppRootViewModel viewModel;

    public TaskKillAppRootInputSource(TaskKillAppRootViewModel viewModel) {

        this.viewModel = viewModel;

        addSource(TaskKillAppRootViewModel.fieldValueOf(viewModel), this::applyFieldValue);
    }

    private void applyFieldValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            // inputTextOf yields the view model's inputText, which is this very instance.
            TaskKillAppRootViewModel.inputTextOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }

}
