/*
 * Copies each non-null FieldValue from the model's key code source into the model's keyCodeData,
 * which the model's constructor sets to this observer; a null value keeps the current value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class KeyCodeObserver extends SourceMergeLiveData {
    public final TaskGamePadViewModel viewModel;

    public KeyCodeObserver(TaskGamePadViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskGamePadViewModel.getKeyCodeSource(viewModel), v -> {
            onValueChanged((FieldValue)v);
        });
    }

    private void onValueChanged(FieldValue v) {
        if (v != null) {
            TaskGamePadViewModel.getKeyCodeMediator(viewModel).setValue(v.getValue());
        }
    }
}
