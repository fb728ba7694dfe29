/*
 * Mirrors the DPad task's field1 selection into the view model's valueBinder each time valueOutput
 * emits, so the editor opens on the saved choice.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class DPadSync
        extends SourceMergeLiveData {

    public final TaskDPadViewModel viewModel;

    public DPadSync(final TaskDPadViewModel givenVM) {
        viewModel = givenVM;
        addSource(givenVM.valueOutput, givenValue -> pushValue((FieldValue) givenValue));
    }

    private void pushValue(FieldValue givenValue)
    {
        // A null FieldValue comes from a null task, and is skipped so the binder keeps its current
        // text.
        if (givenValue != null) {
            viewModel.valueBinder.setValue(givenValue.getValue());
        }
    }
}
