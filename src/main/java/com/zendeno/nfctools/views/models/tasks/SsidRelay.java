/*
 * Copies each non-null ssid field loaded by a TaskWifiNetworkViewModel into that model's
 * ssidRelay, which holds this instance, so the editor starts from the stored network name.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class SsidRelay extends SourceMergeLiveData {
    private final TaskWifiNetworkViewModel owner;

    public SsidRelay(TaskWifiNetworkViewModel owner) {
        this.owner = owner;
        addSource(TaskWifiNetworkViewModel.getSsidSource(owner), it -> forward((FieldValue) it));
    }

    private final void forward(FieldValue ssidValue) {
        // Null means no entry is loaded; the current value is kept.
        if (ssidValue != null) {
            TaskWifiNetworkViewModel.getSsidRelay(owner).setValue(ssidValue.getValue());
        }
    }
}
