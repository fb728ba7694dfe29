/*
 * Mirrors the stored port field of TaskSendUdpViewModel into its portObserver, which is this
 * object. The value stays a string.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class PortObserver extends VersionedLiveData {

    private final TaskSendUdpViewModel viewModel;

    public PortObserver(final TaskSendUdpViewModel viewModel) {
        this.viewModel = viewModel;
        // Requires port to be initialised before portObserver in the view model.
        this.addSource(viewModel.getPort(), value -> forward((FieldValue) value));
    }

    private void forward(FieldValue value) {
        // Null emissions do not clear the port.
        if (value != null) {
            viewModel.getPortObserver().setValue(value.getValue());
        }
    }

}
