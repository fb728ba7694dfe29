/*
 * Copies the loaded task's field1 string into the temperature view model's field-one input
 * whenever the mapped fieldOne source emits.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TempFieldOneSync extends VersionedLiveData {

    private final TaskCondBatteryTempViewModel viewModel;

    private void pushFieldOne(FieldValue input) {
        // A null field means no task is loaded, so the input keeps its current value.
        if(input != null) {
            viewModel.getFieldOneInput().setValue(input.getValue());
        }
    }

    public TempFieldOneSync(TaskCondBatteryTempViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(viewModel.fieldOne, field -> { pushFieldOne((FieldValue) field); });
    }
}
