/*
 * Feeds the owner's destination link from its destination field. Each non-null FieldValue the
 * field emits has its inner value written into that link, and a null emission leaves the link
 * holding its previous value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskFileUnzipViewModel$DestinationLink extends VersionedLiveData {
    public final TaskFileUnzipViewModel owner;

    public TaskFileUnzipViewModel$DestinationLink(TaskFileUnzipViewModel model) {
        super();
        owner = model;
        this.addSource(TaskFileUnzipViewModel.getDestinationField(model), fieldValue -> propagate((FieldValue) fieldValue));
    }

    private void propagate(FieldValue source) {
        if(source != null) {
            TaskFileUnzipViewModel.destinationLinkOf(owner).setValue(source.getValue());
        }
    }
}
