/*
 * Copies each non-null field3 value from the owner's field3Source into field3Input, which is this
 * object, so a loaded print-image task prefills that selection; nulls change nothing.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskPrintImageField3Mediator extends SourceMergeLiveData<String> {

    private final TaskPrintImageViewModel owner;

    public TaskPrintImageField3Mediator(TaskPrintImageViewModel owner) {
        this.owner = owner;

        this.addSource(TaskPrintImageViewModel.field3SourceOf(owner), this::applyValue);
    }

    private void applyValue(FieldValue value) {
        if (value != null) {
            TaskPrintImageViewModel.field3InputOf(owner).setValue(value.getValue());
        }
    }
}
