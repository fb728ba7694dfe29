/*
 * Feeds the owner's source link from its source field. Each non-null FieldValue the field emits
 * has its inner value written into that link, and a null emission leaves the link holding its
 * previous value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskFileUnzipViewModel$SourceLink extends VersionedLiveData {
    public final TaskFileUnzipViewModel owner;

    public TaskFileUnzipViewModel$SourceLink(TaskFileUnzipViewModel model) {
        super();
        owner = model;
        this.addSource(TaskFileUnzipViewModel.getSourceField(model), fieldValue -> propagate((FieldValue) fieldValue));
    }

    private void propagate(FieldValue source) {
        if(source != null) {
            TaskFileUnzipViewModel.sourceLinkOf(owner).setValue(source.getValue());
        }
    }
}
