/*
 * Keeps the keyboard task's editable input in step with its saved field1: the view model's field
 * value is registered as a source, and each non-null value is copied in.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskKeyboardInputSource extends VersionedLiveData<String> {

    private final TaskKeyboardViewModel viewModel;

    public TaskKeyboardInputSource(TaskKeyboardViewModel viewModel) {

        this.viewModel = viewModel;

        addSource(TaskKeyboardViewModel.fieldValueOf(viewModel), this::applyFieldValue);
    }

    private void applyFieldValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            // inputTextOf returns the view model's inputText, which is this same object, so the
            // value lands here.
            TaskKeyboardViewModel.inputTextOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }

}
