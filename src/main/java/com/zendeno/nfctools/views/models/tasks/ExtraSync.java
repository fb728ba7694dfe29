/*
 * Pushes the loaded task's field3, the setting type index, from extraOutput into extraBinder,
 * which save() later parses as an index into settingTypeNames.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class ExtraSync
        extends SourceMergeLiveData {

    public final TaskConfigAdvSettingViewModel viewModel;

    public ExtraSync(final TaskConfigAdvSettingViewModel givenVM) {
        viewModel = givenVM;
        addSource(givenVM.extraOutput, givenValue -> pushValue((FieldValue) givenValue));
    }

    private void pushValue(FieldValue givenValue)
    {
        // Null means no task or no field, and the binder is left as it is.
        if (givenValue != null) {
            viewModel.extraBinder.setValue(givenValue.getValue());
        }
    }
}
