/*
 * Mirrors the battery task's field1 into an editable value for TaskCondBatteryLevelViewModel,
 * taking each value from its unitSource.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class UnitObserver extends VersionedLiveData {

    private final TaskCondBatteryLevelViewModel viewModel;

    public UnitObserver(TaskCondBatteryLevelViewModel viewModel) {
        this.viewModel = viewModel;

        LiveData<FieldValue> livedata = viewModel.unitSource;
        this.addSource(livedata, object -> onValueChanged((FieldValue) object));
    }

    private void onValueChanged(FieldValue value) {
        if (value != null) {
            // A null FieldValue leaves the value unchanged; getUnitInput returns this same
            // observer, so the string is set on itself.
            viewModel.getUnitInput().setValue(value.getValue());
        }
    }
}
