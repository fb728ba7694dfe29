/*
 * Feeds the owner's destination link from its destination field. Each non-null FieldValue the
 * field emits has its inner value written into that link, and a null emission leaves the link
 * holding its last value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskFileMoveViewModel$DestinationLink extends VersionedLiveData {
    public final TaskFileMoveViewModel owner;

    public TaskFileMoveViewModel$DestinationLink(TaskFileMoveViewModel model) {
        super();
        owner = model;
        this.addSource(TaskFileMoveViewModel.getDestinationField(model), fieldValue -> propagate((FieldValue) fieldValue));
    }

    private void propagate(FieldValue source) {
        if(source != null) {
            TaskFileMoveViewModel.destinationLinkOf(owner).setValue(source.getValue());
        }
    }
}
