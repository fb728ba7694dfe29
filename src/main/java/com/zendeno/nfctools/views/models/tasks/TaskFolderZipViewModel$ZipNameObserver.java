/*
 * Fills the zip name input of TaskFolderZipViewModel from the loaded task by copying each non-null
 * mapped field value into it.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskFolderZipViewModel$ZipNameObserver extends SourceMergeLiveData {
    public final TaskFolderZipViewModel viewModel;

    public TaskFolderZipViewModel$ZipNameObserver(TaskFolderZipViewModel viewModel) {
        this.viewModel = viewModel;
        // This needs zipNameData to be set already, which holds because the view model declares it
        // above its input fields.
        addSource(TaskFolderZipViewModel.getZipNameData(viewModel), data -> pushValue((FieldValue) data));
    }

    // Copies the stored field value into the editable input
    private void pushValue(FieldValue data) {
        if (data != null) {
            TaskFolderZipViewModel.getZipNameInputOf(viewModel).setValue(data.getValue());
        }
    }
}
