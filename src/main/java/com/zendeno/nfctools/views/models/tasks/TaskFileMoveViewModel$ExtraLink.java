/*
 * Feeds the owner's extra link from its extra field. Each non-null FieldValue the field emits has
 * its inner value written into that link, and a null emission leaves the link holding its last
 * value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskFileMoveViewModel$ExtraLink extends VersionedLiveData {
    public final TaskFileMoveViewModel owner;

    public TaskFileMoveViewModel$ExtraLink(TaskFileMoveViewModel model) {
        super();
        owner = model;
        this.addSource(TaskFileMoveViewModel.getExtraField(model), fieldValue -> propagate((FieldValue) fieldValue));
    }

    private void propagate(FieldValue source) {
        if(source != null) {
            TaskFileMoveViewModel.extraLinkOf(owner).setValue(source.getValue());
        }
    }
}
