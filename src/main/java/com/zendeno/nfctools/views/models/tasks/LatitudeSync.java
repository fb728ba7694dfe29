/*
 * Feeds the latitude saved in the loaded task into the view model's latitude input. Editing an
 * existing task therefore starts from its stored value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.TaskField;
import unnamed.SourceMergeLiveData;

// Copies the stored latitude field into the editable latitude input
class LatitudeSync extends SourceMergeLiveData {

    private final TaskStreetViewViewModel viewModel;

    LatitudeSync(TaskStreetViewViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(
                TaskStreetViewViewModel.getLatitudeData(viewModel),
                (value) -> onLatitudeChanged((TaskField) value)
        );
    }

    private void onLatitudeChanged(TaskField latitude) {
        // A null field, as when no task is loaded, is skipped and leaves whatever the input
        // already holds.
        if (latitude != null) {
            TaskStreetViewViewModel.getLatitudeSync(viewModel).setValue(latitude.getValue());
        }
    }

}
