/*
 * Feeds the owner's source link from its source field. Each non-null FieldValue the field emits
 * has its inner value written into that link, and a null emission leaves the link holding its
 * previous value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskFlashLightViewModel$SourceLink extends VersionedLiveData {
    public final TaskFlashLightViewModel owner;

    public TaskFlashLightViewModel$SourceLink(TaskFlashLightViewModel model) {
        super();
        owner = model;
        this.addSource(TaskFlashLightViewModel.getSourceField(model), fieldValue -> propagate((FieldValue) fieldValue));
    }

    private void propagate(FieldValue source) {
        if(source != null) {
            TaskFlashLightViewModel.sourceLinkOf(owner).setValue(source.getValue());
        }
    }
}
