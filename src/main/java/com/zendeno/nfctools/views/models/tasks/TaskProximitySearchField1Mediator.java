/*
 * Copies each non-null field1 value from the owner's field1Source into field1Input, which is this
 * object, so a loaded proximity-search task prefills its keyword; null values leave the current
 * text.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskProximitySearchField1Mediator extends SourceMergeLiveData<String> {

    private final TaskProximitySearchViewModel owner;

    public TaskProximitySearchField1Mediator(TaskProximitySearchViewModel owner) {
        this.owner = owner;

        this.addSource(TaskProximitySearchViewModel.field1SourceOf(owner), this::applyValue);
    }

    private void applyValue(FieldValue value) {
        if (value != null) {
            TaskProximitySearchViewModel.field1InputOf(owner).setValue(value.getValue());
        }
    }
}
