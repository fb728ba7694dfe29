/*
 * Copies each non-null field2 value from the owner's field2Source into field2Input, which is this
 * object, so a loaded proximity-search task prefills its latitude; null values leave the current
 * text.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskProximitySearchField2Mediator extends SourceMergeLiveData<String> {

    private final TaskProximitySearchViewModel owner;

    public TaskProximitySearchField2Mediator(TaskProximitySearchViewModel owner) {
        this.owner = owner;

        this.addSource(TaskProximitySearchViewModel.field2SourceOf(owner), this::applyValue);
    }

    private void applyValue(FieldValue value) {
        if (value != null) {
            TaskProximitySearchViewModel.field2InputOf(owner).setValue(value.getValue());
        }
    }
}
