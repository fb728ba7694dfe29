/*
 * Copies each saved body field from the view model's body source into bodyInput, which is this
 * same object, so the text box starts from the stored message.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class BodyFieldObserver extends SourceMergeLiveData<String> {

    private final TaskSmsViewModel viewModel;

    public BodyFieldObserver(TaskSmsViewModel m) {
        super();
        this.viewModel = m;
        addSource(TaskSmsViewModel.getBodySource(m), input -> onBodyChanged(input));
    }

    private void onBodyChanged(FieldValue result) {
        // A null field, as when no task is loaded, leaves the current text untouched.
        if (result != null) {
            TaskSmsViewModel.getBodyInput(viewModel).setValue(result.getValue());
        }
    }
}
