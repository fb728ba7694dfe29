/*
 * Copies each field1 value from the HTTP GET view model's request source into this LiveData, which
 * that view model keeps as its request observer.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class RequestObserver
        extends SourceMergeLiveData {

    private final TaskHttpGet2VarViewModel viewModel;

    public RequestObserver(TaskHttpGet2VarViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskHttpGet2VarViewModel.getRequestSource(viewModel), result -> applyValue((FieldValue) result));
    }

    private void applyValue(FieldValue field) {
        // A null FieldValue comes from a null result and is skipped, so the request already
        // entered is kept.
        if (field != null) {
            TaskHttpGet2VarViewModel.getRequestObserver(viewModel).setValue(field.getValue());
        }
    }
}
