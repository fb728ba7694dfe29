/*
 * Holds the battery view model's maxLevel, set once when the holder is built; it registers no
 * sources.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.VersionedLiveData;

public class MaxLevelHolder extends VersionedLiveData {

    private final TaskCondBatteryLevelViewModel viewModel;

    public MaxLevelHolder(TaskCondBatteryLevelViewModel viewModel) {
        this.viewModel = viewModel;
        setValue(viewModel.maxLevel);
    }
}
