/*
 * Turns the battery task's stored field2 text into the Integer level held by this observer, which
 * TaskCondBatteryLevelViewModel exposes as getLevelInput.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class LevelObserver extends VersionedLiveData {

    private final TaskCondBatteryLevelViewModel viewModel;

    public LevelObserver(TaskCondBatteryLevelViewModel viewModel) {
        this.viewModel = viewModel;

        LiveData<FieldValue> livedata = viewModel.levelSource;
        this.addSource(livedata, object -> onValueChanged((FieldValue) object));
    }

    private void onValueChanged(FieldValue value) {
        if (value != null) {
            // Falls back to the view model's currentLevel when the text is not a number: "46"
            // gives 46, while "abc" or a null string keeps currentLevel, since parseInt throws
            // NumberFormatException for both.
            int tmpValue = viewModel.currentLevel;

            try {
                tmpValue = Integer.parseInt(value.getValue());
            } catch (NumberFormatException exception) {
                AppCore.logException(exception);
            }

            viewModel.getLevelInput().setValue(tmpValue);
        }
    }
}
