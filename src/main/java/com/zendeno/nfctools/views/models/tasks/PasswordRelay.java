/*
 * Copies each non-null password field loaded by a TaskWifiNetworkViewModel into that model's
 * passwordRelay, which holds this instance, so the editor starts from the stored password.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class PasswordRelay extends SourceMergeLiveData {
    private final TaskWifiNetworkViewModel owner;

    public PasswordRelay(TaskWifiNetworkViewModel owner) {
        this.owner = owner;
        addSource(TaskWifiNetworkViewModel.getPasswordSource(owner), it -> forward((FieldValue) it));
    }

    private final void forward(FieldValue passwordValue) {
        // Null means no entry is loaded; the current value is kept.
        if (passwordValue != null) {
            TaskWifiNetworkViewModel.getPasswordRelay(owner).setValue(passwordValue.getValue());
        }
    }
}
