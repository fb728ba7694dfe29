/*
 * Turns the loaded task's field2 string into the integer temperature input each time fieldTwo
 * emits.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TempFieldTwoSync extends VersionedLiveData {

    private final TaskCondBatteryTempViewModel viewModel;

    private void pushFieldTwo(FieldValue input) {
        if(input != null) {
            int tempValue = viewModel.temperature;
            // parseInt throws NumberFormatException on null or on text such as "abc". The error is
            // logged and the view model's temperature is used instead. A parsed value is not
            // checked against the 1 to 100 range.
            try {
                tempValue = Integer.parseInt(input.getValue());
            } catch (NumberFormatException e) { AppCore.logException(e); }
            viewModel.getTemperatureInput().setValue(tempValue);
        }
    }

    public TempFieldTwoSync(TaskCondBatteryTempViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(viewModel.fieldTwo, field -> { pushFieldTwo((FieldValue) field); });
    }
}
