/*
 * Keeps titleBinder in step with field1 of the loaded dialog task, which titleOutput emits, so an
 * existing title is shown for editing.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TitleSync
        extends SourceMergeLiveData {


    public final TaskDialogViewModel viewModel;

    public TitleSync(final TaskDialogViewModel givenVM) {
        viewModel = givenVM;

        addSource(viewModel.titleOutput, givenValue -> pushValue((FieldValue) givenValue));

    }

    private void pushValue(FieldValue givenValue)
    {
        // Null emissions leave the title binder unchanged.
        if (givenValue != null) {
            viewModel.titleBinder.setValue(givenValue.getValue());
        }
    }
}
