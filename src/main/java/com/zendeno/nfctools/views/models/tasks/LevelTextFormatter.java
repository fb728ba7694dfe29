/*
 * Derives the percent label for the battery level by listening to the view model's level input and
 * setting its own value, which is the getLevelTextOutput holder.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.VersionedLiveData;

public class LevelTextFormatter extends VersionedLiveData {

    private final TaskCondBatteryLevelViewModel viewModel;

    public LevelTextFormatter(TaskCondBatteryLevelViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(viewModel.getLevelInput(), object -> onValueChanged((Integer) object));
    }

    private void onValueChanged(Integer value) {
        if (value != null) {
            // For example 46 becomes "46%"; a null level is ignored.
            viewModel.getLevelTextOutput().setValue(value + "%");
        }
    }
}
