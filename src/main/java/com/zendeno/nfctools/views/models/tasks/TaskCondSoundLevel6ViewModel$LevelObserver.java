/*
 * Feeds the saved level, stored as text in the second field, into the integer level input. When
 * the text is not a number, it falls back to the view model's current level.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondSoundLevel6ViewModel$LevelObserver extends SourceMergeLiveData {
    public final TaskCondSoundLevel6ViewModel viewModel;

    public TaskCondSoundLevel6ViewModel$LevelObserver(final TaskCondSoundLevel6ViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(TaskCondSoundLevel6ViewModel.levelSourceOf(viewModel), value -> this.onLevelChanged((FieldValue) value));
    }

    /**
     * Example: "7" sets the input to 7. "abc" logs the NumberFormatException and sets currentLevel
     * instead, such as 1 or the volume read at start. A null value leaves the input unchanged.
     */
    private void onLevelChanged(final FieldValue value) {
        if (value != null) {
            int currentLevel = TaskCondSoundLevel6ViewModel.currentLevelOf(this.viewModel);
            try {
                currentLevel = Integer.parseInt(value.getValue());
            } catch (NumberFormatException e) {
                AppCore.logException(e);
            }

            TaskCondSoundLevel6ViewModel.levelInputOf(this.viewModel).setValue(currentLevel);
        }
    }
}
