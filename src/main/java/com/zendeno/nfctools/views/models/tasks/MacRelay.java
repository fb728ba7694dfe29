/*
 * Copies each non-null MAC value loaded by a TaskWolViewModel into that model's macRelay, which
 * holds this instance, so the editor starts from it.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class MacRelay extends SourceMergeLiveData {
    private final TaskWolViewModel owner;

    public MacRelay(TaskWolViewModel owner) {
        this.owner = owner;
        addSource(TaskWolViewModel.getMacSource(owner), it -> forward((FieldValue) it));
    }

    private final void forward(FieldValue macValue) {
        // Null means no entry is loaded; the current value is kept.
        if (macValue != null) {
            TaskWolViewModel.getMacRelay(owner).setValue(macValue.getValue());
        }
    }
}
