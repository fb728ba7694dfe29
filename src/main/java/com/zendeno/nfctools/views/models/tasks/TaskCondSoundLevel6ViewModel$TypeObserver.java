/*
 * Copies the first stored field of the loaded task, the type index text, into the type input each
 * time the mapped source emits.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondSoundLevel6ViewModel$TypeObserver extends SourceMergeLiveData {
    public final TaskCondSoundLevel6ViewModel viewModel;

    public TaskCondSoundLevel6ViewModel$TypeObserver(final TaskCondSoundLevel6ViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(TaskCondSoundLevel6ViewModel.typeSourceOf(viewModel), value -> this.onTypeChanged((FieldValue) value));
    }

    /**
     * A null value, such as when no model is loaded, is ignored, so a choice already made in the
     * editor is not cleared.
     */
    private void onTypeChanged(final FieldValue value) {
        if (value != null) {
            TaskCondSoundLevel6ViewModel.typeInputOf(this.viewModel).setValue((Object) value.getValue());
        }
    }
}
