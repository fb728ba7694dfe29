/*
 * Copies each non-null field4 value from the owner's field4Source into field4Input, which is this
 * object, so a loaded print-image task prefills that selection; nulls change nothing.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskPrintImageField4Mediator extends SourceMergeLiveData<String> {

    private final TaskPrintImageViewModel owner;

    public TaskPrintImageField4Mediator(TaskPrintImageViewModel owner) {
        this.owner = owner;

        this.addSource(TaskPrintImageViewModel.field4SourceOf(owner), this::applyValue);
    }

    private void applyValue(FieldValue value) {
        if (value != null) {
            TaskPrintImageViewModel.field4InputOf(owner).setValue(value.getValue());
        }
    }
}
