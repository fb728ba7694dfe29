/*
 * Copies each non-null extra field loaded by a TaskWifiNetworkViewModel into that model's
 * extraRelay, which holds this instance, so the editor shows the stored value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class ExtraRelay extends SourceMergeLiveData {
    private final TaskWifiNetworkViewModel owner;

    public ExtraRelay(TaskWifiNetworkViewModel owner) {
        this.owner = owner;
        addSource(TaskWifiNetworkViewModel.getExtraSource(owner), it -> forward((FieldValue) it));
    }

    private final void forward(FieldValue extraValue) {
        // Null means no entry is loaded; the current value is kept.
        if (extraValue != null) {
            TaskWifiNetworkViewModel.getExtraRelay(owner).setValue(extraValue.getValue());
        }
    }
}
