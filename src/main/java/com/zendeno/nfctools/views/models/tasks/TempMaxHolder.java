package com.zendeno.nfctools.views.models.tasks;

import unnamed.f50;

/**
 * Built during field initialization; maxTemperature is declared earlier, so it already holds 100.
 */
public class TempMaxHolder extends f50 {

    private final TaskCondBatteryTempViewModel viewModel;

    public TempMaxHolder(TaskCondBatteryTempViewModel viewModel) {
        this.viewModel = viewModel;
        setValue(viewModel.maxTemperature);
    }
}
