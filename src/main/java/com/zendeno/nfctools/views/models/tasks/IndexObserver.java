/*
 * Copies each non-null FieldValue from the model's index source into the model's indexData, which
 * the model's constructor sets to this observer; a null value keeps the current value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class IndexObserver extends SourceMergeLiveData {
    public final TaskFuncVarViewModel viewModel;

    public IndexObserver(TaskFuncVarViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskFuncVarViewModel.getIndexSource(viewModel), v -> {
            onValueChanged((FieldValue)v);
        });
    }

    private void onValueChanged(FieldValue v) {
        if (v != null) {
            TaskFuncVarViewModel.getIndexMediator(viewModel).setValue(v.getValue());
        }
    }
}
