/*
 * Copies the edited task's stored address into the view model's address value each time the source
 * field emits a TaskField.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.TaskField;
import unnamed.MediatorLiveValue;

public class AddressFieldObserver extends MediatorLiveValue {
    private final TaskAddressViewModel viewModel;

    public AddressFieldObserver(TaskAddressViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(TaskAddressViewModel.getSourceField(viewModel), v -> applyFieldValue((TaskField) v));
    }

    private void applyFieldValue(TaskField addressField) {
        // A null field, emitted while no task is loaded, leaves the current value as it is.
        if (addressField != null) {
            TaskAddressViewModel.getAddressValue(viewModel).setValue(addressField.getValue());
        }
    }
}
