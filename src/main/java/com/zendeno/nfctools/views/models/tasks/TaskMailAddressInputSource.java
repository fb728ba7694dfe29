/*
 * Copies the mail task's saved address, field1, into the editable address input by observing the
 * view model's address stream and skipping null values.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskMailAddressInputSource extends VersionedLiveData<String> {

    private final TaskMailViewModel viewModel;

    public TaskMailAddressInputSource(TaskMailViewModel viewModel) {

        this.viewModel = viewModel;

        addSource(TaskMailViewModel.addressFieldOf(viewModel), this::applyFieldValue);
    }

    private void applyFieldValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            // addressInputOf returns the view model's addressInput, which is this instance.
            TaskMailViewModel.addressInputOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }

}
