/*
 * Copies each non-null FieldValue from the model's output source into the model's outputData,
 * which the model's constructor sets to this observer; a null value keeps the current value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class OutputObserver extends SourceMergeLiveData {
    public final TaskFuncVarViewModel viewModel;

    public OutputObserver(TaskFuncVarViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskFuncVarViewModel.getOutputSource(viewModel), v -> {
            onValueChanged((FieldValue)v);
        });
    }

    private void onValueChanged(FieldValue v) {
        if (v != null) {
            TaskFuncVarViewModel.getOutputMediator(viewModel).setValue(v.getValue());
        }
    }
}
