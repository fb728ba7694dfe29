/*
 * Copies each non-null value from the owner's path source into the owner's path input, which is
 * this object, so a loaded task prefills the path; null leaves the current text.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskPlaySoundPathMediator extends SourceMergeLiveData<String> {

    private final TaskPlaySoundViewModel owner;

    public TaskPlaySoundPathMediator(TaskPlaySoundViewModel owner) {
        this.owner = owner;

        this.addSource(TaskPlaySoundViewModel.pathSourceOf(owner), this::applyValue);
    }

    private void applyValue(FieldValue value) {
        if (value != null) {
            TaskPlaySoundViewModel.pathInputOf(owner).setValue(value.getValue());
        }
    }
}
