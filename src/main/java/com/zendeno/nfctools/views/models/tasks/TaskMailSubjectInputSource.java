/*
 * Feeds the saved mail subject, field2, into the editable subject input: the subject stream is a
 * source, and only non-null values are copied.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskMailSubjectInputSource extends VersionedLiveData<String> {

    private final TaskMailViewModel viewModel;

    public TaskMailSubjectInputSource(TaskMailViewModel viewModel) {

        this.viewModel = viewModel;

        addSource(TaskMailViewModel.subjectFieldOf(viewModel), this::applyFieldValue);
    }

    private void applyFieldValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            // subjectInputOf returns the view model's subjectInput, which is this same object.
            TaskMailViewModel.subjectInputOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }

}
