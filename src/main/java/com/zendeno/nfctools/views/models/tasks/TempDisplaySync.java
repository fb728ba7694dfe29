/*
 * Listens to the view model's temperatureInput and stores, as this object's own value, a text
 * showing the temperature in Celsius and Fahrenheit.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.ByteUtils;
import unnamed.VersionedLiveData;

public class TempDisplaySync extends VersionedLiveData {

    private final TaskCondBatteryTempViewModel viewModel;

    private void updateTemperatureText(Integer temp) {
        if(temp != null) {
            float faren = ByteUtils.celsiusToFahrenheit(temp.intValue());
            // For example, 25 gives "25 °C / " followed by the one-decimal Fahrenheit value and "
            // °F". A null temperature leaves the text unchanged.
            viewModel.getTemperatureText().setValue(temp + " \u00b0C / " + ByteUtils.roundToOneDecimal(faren) + " \u00b0F");
        }
    }

    public TempDisplaySync(TaskCondBatteryTempViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(viewModel.getTemperatureInput(), value -> { updateTemperatureText((Integer) value); });
    }
}
