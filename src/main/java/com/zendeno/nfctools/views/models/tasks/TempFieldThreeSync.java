/*
 * Copies the loaded task's field3 string into the temperature view model's field-three input
 * whenever the mapped fieldThree source emits.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TempFieldThreeSync extends VersionedLiveData {

    private final TaskCondBatteryTempViewModel viewModel;

    private void pushFieldThree(FieldValue input) {
        // A null field means no task is loaded, so the input keeps its current value.
        if(input != null) {
            viewModel.getFieldThreeInput().setValue(input.getValue());
        }
    }

    public TempFieldThreeSync(TaskCondBatteryTempViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(viewModel.fieldThree, field -> { pushFieldThree((FieldValue) field); });
    }
}
