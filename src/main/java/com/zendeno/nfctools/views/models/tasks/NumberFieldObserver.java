/*
 * Copies each saved number field from the view model's number source into numberInput, which is
 * this same object, so the input starts from the stored phone number.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class NumberFieldObserver extends SourceMergeLiveData<String> {

    private final TaskSmsViewModel viewModel;

    public NumberFieldObserver(TaskSmsViewModel m) {
        super();
        this.viewModel = m;
        addSource(TaskSmsViewModel.getNumberSource(m), input -> onNumberChanged(input));
    }

    private void onNumberChanged(FieldValue result) {
        // A null field, as when no task is loaded, leaves the current number untouched.
        if (result != null) {
            TaskSmsViewModel.getNumberInput(viewModel).setValue(result.getValue());
        }
    }
}
