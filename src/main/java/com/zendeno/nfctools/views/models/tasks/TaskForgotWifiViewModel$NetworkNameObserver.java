/*
 * Fills the network name input of TaskForgotWifiViewModel from the loaded task by copying each
 * non-null mapped field value into it.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskForgotWifiViewModel$NetworkNameObserver extends SourceMergeLiveData {
    public final TaskForgotWifiViewModel viewModel;

    public TaskForgotWifiViewModel$NetworkNameObserver(TaskForgotWifiViewModel viewModel) {
        this.viewModel = viewModel;
        // This needs networkNameData to be set already, which holds because the view model
        // declares it above networkNameInput.
        addSource(TaskForgotWifiViewModel.getNetworkNameDataOf(viewModel), data -> pushValue((FieldValue) data));
    }

    // Copies the stored field value into the editable input
    private void pushValue(FieldValue data) {
        if (data != null) {
            TaskForgotWifiViewModel.getNetworkNameInputOf(viewModel).setValue(data.getValue());
        }
    }
}
