/*
 * Copies each non-null field1 value from the owner's field1Source into field1Input, which is this
 * object, so a loaded print-image task prefills its image path; nulls change nothing.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskPrintImageField1Mediator extends SourceMergeLiveData<String> {

    private final TaskPrintImageViewModel owner;

    public TaskPrintImageField1Mediator(TaskPrintImageViewModel owner) {
        this.owner = owner;

        this.addSource(TaskPrintImageViewModel.field1SourceOf(owner), this::applyValue);
    }

    private void applyValue(FieldValue value) {
        if (value != null) {
            TaskPrintImageViewModel.field1InputOf(owner).setValue(value.getValue());
        }
    }
}
