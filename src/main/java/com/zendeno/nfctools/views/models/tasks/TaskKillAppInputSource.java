/*
 * Mirrors the kill-app task's saved field1 into this editable input by registering the view
 * model's field value as a source and copying every non-null value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskKillAppInputSource extends VersionedLiveData<String> {

    private final TaskKillAppViewModel viewModel;

    public TaskKillAppInputSource(TaskKillAppViewModel viewModel) {

        this.viewModel = viewModel;

        addSource(TaskKillAppViewModel.fieldValueOf(viewModel), this::applyFieldValue);
    }

    private void applyFieldValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            // inputTextOf returns the view model's inputText, which is this same object.
            TaskKillAppViewModel.inputTextOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }

}
