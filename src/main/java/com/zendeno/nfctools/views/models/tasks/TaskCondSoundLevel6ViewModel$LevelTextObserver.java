/*
 * Keeps a decimal string copy of the level input for display and updates it each time the input
 * changes.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;

public class TaskCondSoundLevel6ViewModel$LevelTextObserver extends SourceMergeLiveData {
    public final TaskCondSoundLevel6ViewModel viewModel;

    public TaskCondSoundLevel6ViewModel$LevelTextObserver(final TaskCondSoundLevel6ViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(TaskCondSoundLevel6ViewModel.levelInputOf(viewModel), value -> this.onLevelTextChanged((Integer) value));
    }

    /**
     * A null level is skipped, so the text keeps its last value. An input of 12 becomes "12".
     */
    private void onLevelTextChanged(final Integer value) {
        if (value != null) {
            TaskCondSoundLevel6ViewModel.levelTextOf(this.viewModel).setValue(String.valueOf(value));
        }
    }
}
