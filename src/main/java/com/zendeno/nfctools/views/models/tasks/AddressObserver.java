/*
 * Copies the text of the view model's first field into its address value whenever that field
 * source emits, and ignores null emissions.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class AddressObserver extends VersionedLiveData<String> {

    public final TaskAddressViewModel viewModel;

    public AddressObserver(TaskAddressViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(TaskAddressViewModel.getField1Source(viewModel), t -> applyAddress((FieldValue) t));
    }

    private void applyAddress(FieldValue field) {
        if(field != null) {
            // Writes into the view model's address holder, not into this object's own value.
            TaskAddressViewModel.getAddressValueOf(viewModel).setValue(field.getValue());
        }
    }
}
