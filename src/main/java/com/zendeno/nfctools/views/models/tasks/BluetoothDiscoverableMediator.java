/*
 * Copies the stored field of a loaded Bluetooth discoverable task into the editor's input; the
 * input it writes to is this same mediator, because the view model stores it as valueInput.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.DataField;
import unnamed.ValueMediator;

public class BluetoothDiscoverableMediator
        extends ValueMediator {
    private final TaskBluetoothDiscoverableViewModel viewModel;

    public BluetoothDiscoverableMediator(TaskBluetoothDiscoverableViewModel viewModel) {
        this.viewModel = viewModel;

        addSource(
                TaskBluetoothDiscoverableViewModel.loadedDataOf(viewModel),
                taskBluetoothDiscoverableViewModel -> applyValue(
                        (DataField) taskBluetoothDiscoverableViewModel));
    }

    private void applyValue(
            DataField field) {
        String result;
        // A record without that field maps to null, which leaves the current input untouched.
        if (field != null) {
            result = field.getValue();
            TaskBluetoothDiscoverableViewModel.valueInputOf(viewModel).setValue(result);
        }
    }
}
