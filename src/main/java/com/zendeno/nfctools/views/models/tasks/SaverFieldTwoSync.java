/*
 * Whenever the mapped fieldTwo source emits a field, its string value is copied into the
 * battery-saver view model's field-two input.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class SaverFieldTwoSync extends VersionedLiveData {

    private final TaskCondBatterySaverViewModel viewModel;

    private void pushFieldTwo(FieldValue input) {
        // A null field means no task is loaded, and the input then keeps its current value.
        if(input != null) {
            viewModel.getFieldTwoInput().setValue(input.getValue());
        }
    }

    public SaverFieldTwoSync(TaskCondBatterySaverViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(viewModel.fieldTwo, field -> { pushFieldTwo((FieldValue) field); });
    }
}
