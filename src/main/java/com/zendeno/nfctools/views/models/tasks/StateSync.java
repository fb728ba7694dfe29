/*
 * Feeds field one of the loaded sync-state task into that view model's editable input, so an edit
 * starts from the saved value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.TaskField;
import unnamed.SourceMergeLiveData;

// Copies the stored field into the editable input
class StateSync extends SourceMergeLiveData {

    private final TaskSyncStateViewModel viewModel;

    StateSync(TaskSyncStateViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(
                TaskSyncStateViewModel.getValueData(viewModel),
                (value) -> onValueChanged((TaskField) value)
        );
    }

    private void onValueChanged(TaskField value) {
        // A null field, as when no task is loaded, is skipped so the input keeps its text.
        if (value != null) {
            TaskSyncStateViewModel.getValueSync(viewModel).setValue(value.getValue());
        }
    }

}
