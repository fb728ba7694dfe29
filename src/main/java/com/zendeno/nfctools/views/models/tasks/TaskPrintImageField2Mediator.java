/*
 * Copies each non-null field2 value from the owner's field2Source into field2Input, which is this
 * object, so a loaded print-image task prefills that selection; nulls change nothing.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskPrintImageField2Mediator extends SourceMergeLiveData<String> {

    private final TaskPrintImageViewModel owner;

    public TaskPrintImageField2Mediator(TaskPrintImageViewModel owner) {
        this.owner = owner;

        this.addSource(TaskPrintImageViewModel.field2SourceOf(owner), this::applyValue);
    }

    private void applyValue(FieldValue value) {
        if (value != null) {
            TaskPrintImageViewModel.field2InputOf(owner).setValue(value.getValue());
        }
    }
}
