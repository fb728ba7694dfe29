/*
 * Copies each field2 value from the HTTP GET view model's variable source into this LiveData,
 * which that view model keeps as its variable observer.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class VariableObserver
        extends SourceMergeLiveData {

    private final TaskHttpGet2VarViewModel viewModel;

    public VariableObserver(TaskHttpGet2VarViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskHttpGet2VarViewModel.getVariableSource(viewModel), result -> applyValue((FieldValue) result));
    }

    private void applyValue(FieldValue field) {
        // A null FieldValue comes from a null result and is skipped, so the variable already
        // entered is kept.
        if (field != null) {
            TaskHttpGet2VarViewModel.getVariableObserver(viewModel).setValue(field.getValue());
        }
    }
}
