/*
 * Whenever the mapped fieldOne source emits a field, its string value is copied into the
 * battery-saver view model's field-one input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class SaverFieldOneSync extends VersionedLiveData {

    private final TaskCondBatterySaverViewModel viewModel;

    private void pushFieldOne(FieldValue input) {
        // A null field means no task is loaded, and the input then keeps its current value.
        if(input != null) {
            viewModel.getFieldOneInput().setValue(input.getValue());
        }
    }

    public SaverFieldOneSync(TaskCondBatterySaverViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(viewModel.fieldOne, field -> { pushFieldOne((FieldValue) field); });
    }
}
