/*
 * Mirrors TaskSendUdpViewModel's hostname field into the view model's hostnameObserver, which is
 * this same object. The FieldValue is reduced to its plain value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class HostnameObserver extends VersionedLiveData {

    private final TaskSendUdpViewModel viewModel;

    public HostnameObserver(final TaskSendUdpViewModel viewModel) {
        this.viewModel = viewModel;
        // Called from the view model's field initialiser, so hostname must be declared before
        // hostnameObserver.
        this.addSource(viewModel.getHostname(), value -> forward((FieldValue) value));
    }

    private void forward(FieldValue value) {
        // Null emissions leave the previous hostname in place.
        if (value != null) {
            viewModel.getHostnameObserver().setValue(value.getValue());
        }
    }

}
