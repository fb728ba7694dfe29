/*
 * Keeps the owner's levelText equal to level as a decimal string, e.g. 7 becomes "7". Writes go to
 * this same object through the owner's field, and a null level leaves the text unchanged.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;

public class LevelTextSync extends SourceMergeLiveData<String> {
    private final TaskCondSoundLevel2ViewModel owner;

    public LevelTextSync(TaskCondSoundLevel2ViewModel owner) {
        this.owner = owner;

        addSource(TaskCondSoundLevel2ViewModel.getLevelOf(owner), input -> forwardLevelText((Integer) input));
    }

    private void forwardLevelText(Integer level) {
        if (level != null) {
            TaskCondSoundLevel2ViewModel.getLevelTextOf(owner).setValue(String.valueOf(level));
        }
    }
}
