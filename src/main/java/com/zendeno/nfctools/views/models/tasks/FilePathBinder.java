/*
 * Listens to filePathData on the write-file view model and writes each non-null field's value into
 * the file path input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

// Copies the stored file path field into the editable input.
public class FilePathBinder extends VersionedLiveData {

    private final TaskWriteFileViewModel owner;

    public FilePathBinder(TaskWriteFileViewModel vm) {
        this.owner = vm;
        this.addSource(vm.filePathData, f -> pushValue((FieldValue)f ));
    }
    private void pushValue(FieldValue f) {
        // A null field, which the mapping emits for a null model, leaves the input as it was.
        if (f != null) {
            this.owner.getFilePathInput().setValue( f.getValue() );
        }
    }
}
