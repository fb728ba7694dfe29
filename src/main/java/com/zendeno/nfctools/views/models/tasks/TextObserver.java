/*
 * Copies each non-null FieldValue from the model's name source, field2 of the loaded record, into
 * the model's textData, which the model's constructor sets to this observer; a null value keeps
 * the current value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TextObserver extends SourceMergeLiveData {
    public final TaskFuncVarViewModel viewModel;

    public TextObserver(TaskFuncVarViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskFuncVarViewModel.getNameSource(viewModel), v -> {
            onValueChanged((FieldValue)v);
        });
    }

    private void onValueChanged(FieldValue v) {
        if (v != null) {
            TaskFuncVarViewModel.getTextMediator(viewModel).setValue(v.getValue());
        }
    }
}
