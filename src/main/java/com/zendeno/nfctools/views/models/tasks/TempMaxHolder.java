/*
 * Starts out holding the view model's maxTemperature, which is 100 at that point, and it has no
 * sources.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.VersionedLiveData;

public class TempMaxHolder extends VersionedLiveData {

    private final TaskCondBatteryTempViewModel viewModel;

    public TempMaxHolder(TaskCondBatteryTempViewModel viewModel) {
        this.viewModel = viewModel;
        setValue(viewModel.maxTemperature);
    }
}
