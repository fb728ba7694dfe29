/*
 * Forwards values from the source returned by TaskFuncVarViewModel.getValueSource into the
 * mediator returned by getValueMediator, skipping nulls. Its own value is never set in this class.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Copies the stored field3 value into the value data. A null field is skipped so the current entry
 * is kept.
 */
public class TaskFuncVarViewModel$ValueObserver extends SourceMergeLiveData {
    public final TaskFuncVarViewModel viewModel;

    public TaskFuncVarViewModel$ValueObserver(TaskFuncVarViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        // viewModel is assigned before addSource, so the callback can already reach it.
        addSource(TaskFuncVarViewModel.getValueSource(viewModel), v -> {
            onValueChanged((FieldValue)v);
        });
    }

    private void onValueChanged(FieldValue v) {
        if (v != null) {
            TaskFuncVarViewModel.getValueMediator(viewModel).setValue(v.getValue());
        }
    }
}
