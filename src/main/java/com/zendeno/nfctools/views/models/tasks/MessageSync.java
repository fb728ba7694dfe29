/*
 * Keeps the dialog editor's messageBinder in step with field2 of the loaded task, delivered
 * through messageOutput, so an existing message appears for editing.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class MessageSync
        extends SourceMergeLiveData {


    public final TaskDialogViewModel viewModel;

    public MessageSync(final TaskDialogViewModel givenVM) {
        viewModel = givenVM;

        addSource(viewModel.messageOutput, givenValue -> pushValue((FieldValue) givenValue));

    }

    private void pushValue(FieldValue givenValue)
    {
        // A null value never overwrites the binder's text.
        if (givenValue != null) {
            viewModel.messageBinder.setValue(givenValue.getValue());
        }
    }
}
