/*
 * Mirrors the loaded record's first field into field1Input, so editing an existing task starts
 * from its stored value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.Field;
import unnamed.ObservableValue;

// Copies "field1" of the loaded record into the first input
public class CarModeField1Observer extends ObservableValue {

    public final TaskCondCarModeViewModel viewModel;

    public CarModeField1Observer(TaskCondCarModeViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(viewModel.field1Data, o -> onField1Changed((Field) o));
    }

    private void onField1Changed(Field field1) {
        // A null field, as when no record is loaded, leaves the current input untouched.
        if (field1 != null) {
            viewModel.field1Input.setValue(field1.getValue());
        }
    }
}
