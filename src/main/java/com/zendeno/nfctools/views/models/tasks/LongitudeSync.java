/*
 * Feeds the longitude saved in the loaded task into the view model's longitude input. Editing an
 * existing task therefore starts from its stored value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.TaskField;
import unnamed.SourceMergeLiveData;

// Copies the stored longitude field into the editable longitude input
class LongitudeSync extends SourceMergeLiveData {

    private final TaskStreetViewViewModel viewModel;

    LongitudeSync(TaskStreetViewViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(
                TaskStreetViewViewModel.getLongitudeData(viewModel),
                (value) -> onLongitudeChanged((TaskField) value)
        );
    }

    private void onLongitudeChanged(TaskField longitude) {
        // A null field, as when no task is loaded, is skipped and leaves whatever the input
        // already holds.
        if (longitude != null) {
            TaskStreetViewViewModel.getLongitudeSync(viewModel).setValue(longitude.getValue());
        }
    }

}
