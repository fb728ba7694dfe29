/*
 * Fills the destination path input of TaskFolderZipViewModel from the loaded task by copying each
 * non-null mapped field value into it.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskFolderZipViewModel$DestinationPathObserver extends SourceMergeLiveData {
    public final TaskFolderZipViewModel viewModel;

    public TaskFolderZipViewModel$DestinationPathObserver(TaskFolderZipViewModel viewModel) {
        this.viewModel = viewModel;
        // This needs destinationPathData to be set already, which holds because the view model
        // declares it above its input fields.
        addSource(TaskFolderZipViewModel.getDestinationPathData(viewModel), data -> pushValue((FieldValue) data));
    }

    // Copies the stored field value into the editable input
    private void pushValue(FieldValue data) {
        if (data != null) {
            TaskFolderZipViewModel.getDestinationPathInputOf(viewModel).setValue(data.getValue());
        }
    }
}
