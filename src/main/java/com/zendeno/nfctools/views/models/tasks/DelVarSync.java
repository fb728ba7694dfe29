/*
 * Copies the loaded task's field1 variable name into TaskDelVarViewModel.valueBinder each time
 * valueOutput emits, so the edit box starts from the stored name.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class DelVarSync
        extends SourceMergeLiveData {

    public final TaskDelVarViewModel viewModel;

    public DelVarSync(final TaskDelVarViewModel givenVM) {
        viewModel = givenVM;
        addSource(givenVM.valueOutput, givenValue -> pushValue((FieldValue) givenValue));

    }

    private void pushValue(FieldValue givenValue)
    {
        // Null emissions are ignored, which keeps whatever the user has already typed.
        if (givenValue != null) {
            viewModel.valueBinder.setValue(givenValue.getValue());
        }
    }
}
