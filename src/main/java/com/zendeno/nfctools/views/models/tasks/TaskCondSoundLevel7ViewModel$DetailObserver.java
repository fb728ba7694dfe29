/*
 * Copies the third stored field of the loaded task into the detail input each time the mapped
 * source emits, so the editor shows a saved record's detail value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondSoundLevel7ViewModel$DetailObserver extends SourceMergeLiveData {
    public final TaskCondSoundLevel7ViewModel viewModel;

    public TaskCondSoundLevel7ViewModel$DetailObserver(final TaskCondSoundLevel7ViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        // The callback writes into detailInputOf(viewModel), which is this same object once the
        // view model assigns its detailInput field.
        this.addSource(TaskCondSoundLevel7ViewModel.detailSourceOf(viewModel), value -> this.onDetailChanged((FieldValue) value));
    }

    /**
     * A null value, such as when the mapped model is null, is ignored, so the current detail stays
     * as it is.
     */
    private void onDetailChanged(final FieldValue value) {
        if (value != null) {
            TaskCondSoundLevel7ViewModel.detailInputOf(this.viewModel).setValue((Object) value.getValue());
        }
    }
}
