/*
 * Copies the first stored field of the loaded task, the type index text, into the type input each
 * time the mapped source emits.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondSoundLevel7ViewModel$TypeObserver extends SourceMergeLiveData {
    public final TaskCondSoundLevel7ViewModel viewModel;

    public TaskCondSoundLevel7ViewModel$TypeObserver(final TaskCondSoundLevel7ViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(TaskCondSoundLevel7ViewModel.typeSourceOf(viewModel), value -> this.onTypeChanged((FieldValue) value));
    }

    /**
     * A null value, such as when no model is loaded, is ignored, so a choice already made in the
     * editor is not cleared.
     */
    private void onTypeChanged(final FieldValue value) {
        if (value != null) {
            TaskCondSoundLevel7ViewModel.typeInputOf(this.viewModel).setValue((Object) value.getValue());
        }
    }
}
