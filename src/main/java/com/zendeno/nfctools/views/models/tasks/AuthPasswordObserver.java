/*
 * Copies each field2 value from the auth view model's password source into this LiveData, which
 * that view model keeps as its password observer.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class AuthPasswordObserver
        extends SourceMergeLiveData {

    private final TaskHttpAuthViewModel viewModel;

    public AuthPasswordObserver(TaskHttpAuthViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskHttpAuthViewModel.getPasswordSource(viewModel), result -> applyValue((FieldValue) result));
    }

    private void applyValue(FieldValue field) {
        // A null FieldValue comes from a null result in the view model and is skipped, so the
        // current password is kept.
        if (field != null) {
            TaskHttpAuthViewModel.getPasswordObserver(viewModel).setValue(field.getValue());
        }
    }
}
