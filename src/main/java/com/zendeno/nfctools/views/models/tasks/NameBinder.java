/*
 * Listens to nameData on the zen-mode view model and writes each non-null field's value into the
 * name input. A null field leaves the input as it was.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

// Copies the stored mode field into the editable input.
public class NameBinder extends VersionedLiveData {

    private final TaskZenModeViewModel owner;

    public NameBinder (TaskZenModeViewModel vm) {
        this.owner = vm;
        this.addSource(vm.nameData, f -> pushValue((FieldValue)f ));
    }
    private void pushValue(FieldValue f) {
        if (f != null) {
            this.owner.getNameInput().setValue( f.getValue() );
        }
    }
}
