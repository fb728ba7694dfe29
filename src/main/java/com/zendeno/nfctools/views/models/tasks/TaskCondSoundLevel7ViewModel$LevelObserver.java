/*
 * Feeds the saved level, stored as text in the second field, into the integer level input. When
 * the text is not a number, it falls back to the view model's current level.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskCondSoundLevel7ViewModel$LevelObserver extends SourceMergeLiveData {
    public final TaskCondSoundLevel7ViewModel viewModel;

    public TaskCondSoundLevel7ViewModel$LevelObserver(final TaskCondSoundLevel7ViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(TaskCondSoundLevel7ViewModel.levelSourceOf(viewModel), value -> this.onLevelChanged((FieldValue) value));
    }

    /**
     * Example: "3" sets the input to 3. "x3" logs the NumberFormatException and sets currentLevel
     * instead, such as 1 or the volume read at start. A null value leaves the input unchanged.
     */
    private void onLevelChanged(final FieldValue value) {
        if (value != null) {
            int currentLevel = TaskCondSoundLevel7ViewModel.currentLevelOf(this.viewModel);
            try {
                currentLevel = Integer.parseInt(value.getValue());
            } catch (NumberFormatException e) {
                AppCore.logException(e);
            }

            TaskCondSoundLevel7ViewModel.levelInputOf(this.viewModel).setValue(currentLevel);
        }
    }
}
