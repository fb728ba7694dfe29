/*
 * Listens to fileNameData on the write-file view model and writes each non-null field's value into
 * the file name input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

// Copies the stored file name field into the editable input.
public class FileNameBinder extends VersionedLiveData {

    private final TaskWriteFileViewModel owner;

    public FileNameBinder(TaskWriteFileViewModel vm) {
        this.owner = vm;
        this.addSource(vm.fileNameData, f -> pushValue((FieldValue)f ));
    }
    private void pushValue(FieldValue f) {
        // A null field, which the mapping emits for a null model, leaves the input as it was.
        if (f != null) {
            this.owner.getFileNameInput().setValue( f.getValue() );
        }
    }
}
