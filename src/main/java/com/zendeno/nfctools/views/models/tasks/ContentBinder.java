/*
 * Listens to contentData on the write-file view model and writes each non-null field's value into
 * the content input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

// Copies the stored content field into the editable input.
public class ContentBinder extends VersionedLiveData {

    private final TaskWriteFileViewModel owner;

    public ContentBinder (TaskWriteFileViewModel vm) {
        this.owner = vm;
        this.addSource(vm.contentData, f -> pushValue((FieldValue)f ));
    }
    private void pushValue(FieldValue f) {
        // A null field, which the mapping emits for a null model, leaves the current input
        // untouched.
        if (f != null) {
            this.owner.getContentInput().setValue( f.getValue() );
        }
    }
}
