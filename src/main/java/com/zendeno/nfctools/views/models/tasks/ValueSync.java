/*
 * Copies field2 of the loaded task, emitted by valueOutput, into the advanced-setting editor's
 * valueBinder, which save() reads as the setting value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class ValueSync
        extends SourceMergeLiveData {

    public final TaskConfigAdvSettingViewModel viewModel;

    public ValueSync(final TaskConfigAdvSettingViewModel givenVM) {
        viewModel = givenVM;
        addSource(givenVM.valueOutput, givenValue -> pushValue((FieldValue) givenValue));
    }

    private void pushValue(FieldValue givenValue)
    {
        // A null value is ignored, which keeps any text the user has already typed.
        if (givenValue != null) {
            viewModel.valueBinder.setValue(givenValue.getValue());
        }
    }
}
