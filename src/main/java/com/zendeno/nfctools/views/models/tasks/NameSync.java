/*
 * Subscribes to nameOutput, which maps the loaded task to its field1, so the saved setting name
 * lands in nameBinder.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class NameSync
        extends SourceMergeLiveData {


    public final TaskConfigAdvSettingViewModel viewModel;

    public NameSync(final TaskConfigAdvSettingViewModel givenVM) {
        viewModel = givenVM;
        addSource(givenVM.nameOutput, givenValue -> pushValue((FieldValue) givenValue));
    }

    // Copies the stored field value into the editable binder
    private void pushValue(FieldValue givenValue)
    {
        // A null value, from a null task, is skipped instead of clearing the name.
        if (givenValue != null) {
            viewModel.nameBinder.setValue(givenValue.getValue());
        }
    }
}
