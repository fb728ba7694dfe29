/*
 * Feeds the loaded destination text, taken from field1 via valueOutput, into the view model's
 * valueBinder so the editor shows what was saved.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class DestinationSync
        extends SourceMergeLiveData {


    public final TaskDestinationViewModel viewModel;

    public DestinationSync(final TaskDestinationViewModel givenVM) {
        viewModel = givenVM;

        addSource(viewModel.valueOutput, givenValue -> pushValue((FieldValue) givenValue));
    }

    private void pushValue(FieldValue givenValue)
    {
        // Skipping null leaves the binder untouched when no task is loaded.
        if (givenValue != null) {
            viewModel.valueBinder.setValue(givenValue.getValue());
        }
    }
}
