/*
 * Feeds the owner's source link from its source field. Each non-null FieldValue the field emits
 * has its inner value written into that link, and a null emission leaves the link holding its last
 * value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskFileMoveViewModel$SourceLink extends VersionedLiveData {
    public final TaskFileMoveViewModel owner;

    public TaskFileMoveViewModel$SourceLink(TaskFileMoveViewModel model) {
        super();
        owner = model;
        this.addSource(TaskFileMoveViewModel.getSourceField(model), fieldValue -> propagate((FieldValue) fieldValue));
    }

    private void propagate(FieldValue source) {
        if(source != null) {
            TaskFileMoveViewModel.sourceLinkOf(owner).setValue(source.getValue());
        }
    }
}
