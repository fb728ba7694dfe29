/*
 * Listens to the Bluetooth state view model's loaded field and pushes its string into valueInput,
 * which is this mediator, so an edited task reopens with its saved state.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.DataField;
import unnamed.ValueMediator;

public class BluetoothStateMediator
        extends ValueMediator {
    private final TaskBluetoothStateViewModel viewModel;

    public BluetoothStateMediator(TaskBluetoothStateViewModel viewModel) {
        this.viewModel = viewModel;

        addSource(
                TaskBluetoothStateViewModel.loadedDataOf(viewModel),
                taskBluetoothStateViewModel -> applyValue((DataField) taskBluetoothStateViewModel));
    }

    private void applyValue(
            DataField field) {
        String result;
        // Null means there is no record or no field, so the input keeps its previous value.
        if (field != null) {
            result = field.getValue();
            TaskBluetoothStateViewModel.valueInputOf(viewModel).setValue(result);
        }
    }
}
