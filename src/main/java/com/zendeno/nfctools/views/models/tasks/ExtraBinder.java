/*
 * Listens to extraData on the write-file view model and writes each non-null field's value into
 * the extra input. A null field is ignored.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

// Copies the stored third field into the editable input.
public class ExtraBinder extends VersionedLiveData {

    private final TaskWriteFileViewModel owner;

    public ExtraBinder(TaskWriteFileViewModel vm) {
        this.owner = vm;
        this.addSource(vm.extraData, f -> pushValue((FieldValue)f ));
    }
    private void pushValue(FieldValue f) {
        if (f != null) {
            this.owner.getExtraInput().setValue( f.getValue() );
        }
    }
}
