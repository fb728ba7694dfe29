/*
 * Mirrors the loaded record's second field into field2Input, so editing an existing task starts
 * from its stored flag.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.Field;
import unnamed.ObservableValue;

// Copies "field2" of the loaded record into the state input
public class ClipboardField2Observer extends ObservableValue {

    public final TaskCondClipboardViewModel viewModel;

    public ClipboardField2Observer(TaskCondClipboardViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(viewModel.field2Data, o -> onField2Changed((Field) o));
    }

    private void onField2Changed(Field field2) {
        // A null field, as when no record is loaded, leaves the current input untouched.
        if (field2 != null) {
            viewModel.field2Input.setValue(field2.getValue());
        }
    }
}
