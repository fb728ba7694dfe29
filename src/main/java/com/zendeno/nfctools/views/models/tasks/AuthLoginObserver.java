/*
 * Copies each field1 value from the auth view model's login source into this LiveData, which that
 * view model keeps as its login observer.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class AuthLoginObserver
        extends SourceMergeLiveData {

    private final TaskHttpAuthViewModel viewModel;

    public AuthLoginObserver(TaskHttpAuthViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskHttpAuthViewModel.getLoginSource(viewModel), result -> applyValue((FieldValue) result));
    }

    private void applyValue(FieldValue field) {
        // A null FieldValue comes from a null result in the view model and is skipped, so the
        // current login is kept.
        if (field != null) {
            TaskHttpAuthViewModel.getLoginObserver(viewModel).setValue(field.getValue());
        }
    }
}
