/*
 * Copies each non-null broadcast value loaded by a TaskWolViewModel into that model's
 * broadcastRelay, which holds this instance, so the editor starts from the stored entry.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class BroadcastRelay extends SourceMergeLiveData {
    private final TaskWolViewModel owner;

    public BroadcastRelay(TaskWolViewModel owner) {
        this.owner = owner;
        addSource(TaskWolViewModel.getBroadcastSource(owner), it -> forward((FieldValue) it));
    }

    private final void forward(FieldValue broadcastValue) {
        // Null means no entry is loaded; the current value is kept.
        if (broadcastValue != null) {
            TaskWolViewModel.getBroadcastRelay(owner).setValue(broadcastValue.getValue());
        }
    }
}
