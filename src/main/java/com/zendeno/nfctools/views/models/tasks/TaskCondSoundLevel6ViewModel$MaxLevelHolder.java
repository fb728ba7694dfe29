/*
 * Holds the maximum level. At construction it is seeded from the view model's maxLevel, which is
 * still its default of 100 at that point.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.StateLiveData;

public class TaskCondSoundLevel6ViewModel$MaxLevelHolder extends StateLiveData {
    public final TaskCondSoundLevel6ViewModel viewModel;

    public TaskCondSoundLevel6ViewModel$MaxLevelHolder(TaskCondSoundLevel6ViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        // loadVolume runs later in the view model constructor and replaces this value with the
        // stream maximum.
        this.setValue(TaskCondSoundLevel6ViewModel.maxLevelOf(viewModel));
    }
}
