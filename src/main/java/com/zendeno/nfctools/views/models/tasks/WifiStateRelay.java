/*
 * Copies each non-null ssid value loaded by a TaskWifiStateViewModel into that model's ssidRelay,
 * which holds this instance, so the editor starts from the stored value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class WifiStateRelay extends SourceMergeLiveData {
    private final TaskWifiStateViewModel owner;

    public WifiStateRelay(TaskWifiStateViewModel owner) {
        this.owner = owner;
        addSource(TaskWifiStateViewModel.getSsidSource(owner), it -> forward((FieldValue) it));
    }

    private final void forward(FieldValue ssidValue) {
        // Null means no entry is loaded; the current value is kept.
        if (ssidValue != null) {
            TaskWifiStateViewModel.getSsidRelay(owner).setValue(ssidValue.getValue());
        }
    }
}
