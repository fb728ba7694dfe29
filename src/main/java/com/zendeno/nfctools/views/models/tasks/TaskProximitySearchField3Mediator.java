/*
 * Copies each non-null field3 value from the owner's field3Source into field3Input, which is this
 * object, so a loaded proximity-search task prefills its longitude; null values leave the current
 * text.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskProximitySearchField3Mediator extends SourceMergeLiveData<String> {

    private final TaskProximitySearchViewModel owner;

    public TaskProximitySearchField3Mediator(TaskProximitySearchViewModel owner) {
        this.owner = owner;

        this.addSource(TaskProximitySearchViewModel.field3SourceOf(owner), this::applyValue);
    }

    private void applyValue(FieldValue value) {
        if (value != null) {
            TaskProximitySearchViewModel.field3InputOf(owner).setValue(value.getValue());
        }
    }
}
