/*
 * Mirrors the battery task's field3 into an editable value for TaskCondBatteryLevelViewModel,
 * taking each value from its optionSource.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class OptionObserver extends VersionedLiveData {

    private final TaskCondBatteryLevelViewModel viewModel;

    public OptionObserver(TaskCondBatteryLevelViewModel viewModel) {
        this.viewModel = viewModel;

        LiveData<FieldValue> livedata = viewModel.optionSource;
        this.addSource(livedata, object -> onValueChanged((FieldValue) object));
    }

    private void onValueChanged(FieldValue value) {
        if (value != null) {
            // A null FieldValue leaves the value unchanged; getOptionInput returns this same
            // observer, so the string is set on itself.
            viewModel.getOptionInput().setValue(value.getValue());
        }
    }
}
