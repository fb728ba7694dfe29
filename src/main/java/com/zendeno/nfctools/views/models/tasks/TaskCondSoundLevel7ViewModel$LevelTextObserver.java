/*
 * Keeps a decimal string copy of the level input for display and updates it each time the input
 * changes.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;

public class TaskCondSoundLevel7ViewModel$LevelTextObserver extends SourceMergeLiveData {
    public final TaskCondSoundLevel7ViewModel viewModel;

    public TaskCondSoundLevel7ViewModel$LevelTextObserver(final TaskCondSoundLevel7ViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(TaskCondSoundLevel7ViewModel.levelInputOf(viewModel), value -> this.onLevelTextChanged((Integer) value));
    }

    /**
     * A null level is skipped, so the text keeps its last value. An input of 4 becomes "4".
     */
    private void onLevelTextChanged(final Integer value) {
        if (value != null) {
            TaskCondSoundLevel7ViewModel.levelTextOf(this.viewModel).setValue(String.valueOf(value));
        }
    }
}
