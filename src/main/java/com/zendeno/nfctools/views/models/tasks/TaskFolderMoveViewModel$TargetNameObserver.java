/*
 * Fills the target name input of TaskFolderMoveViewModel from the loaded task by copying each
 * non-null mapped field value into it.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskFolderMoveViewModel$TargetNameObserver extends SourceMergeLiveData {
    public final TaskFolderMoveViewModel viewModel;

    public TaskFolderMoveViewModel$TargetNameObserver(TaskFolderMoveViewModel viewModel) {
        this.viewModel = viewModel;
        // This needs targetNameData to be set already, which holds because the view model declares
        // it above its input fields.
        addSource(TaskFolderMoveViewModel.getTargetNameData(viewModel), data -> pushValue((FieldValue) data));
    }

    // Copies the stored field value into the editable input
    private void pushValue(FieldValue data) {
        if (data != null) {
            TaskFolderMoveViewModel.getTargetNameInputOf(viewModel).setValue(data.getValue());
        }
    }
}
