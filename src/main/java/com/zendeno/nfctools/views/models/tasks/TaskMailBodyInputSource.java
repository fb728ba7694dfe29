/*
 * Keeps the editable mail body in step with the saved field3 by registering the body field stream
 * as a source and ignoring nulls.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskMailBodyInputSource extends VersionedLiveData<String> {

    private final TaskMailViewModel viewModel;

    public TaskMailBodyInputSource(TaskMailViewModel viewModel) {

        this.viewModel = viewModel;

        addSource(TaskMailViewModel.bodyFieldOf(viewModel), this::applyFieldValue);
    }

    private void applyFieldValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            // bodyInputOf resolves to the view model's bodyInput, which is this object.
            TaskMailViewModel.bodyInputOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }

}
