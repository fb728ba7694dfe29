/*
 * Starts with the owner's maxVolume, read during field initialization, so it holds 100 until
 * initVolumes replaces it.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.VersionedLiveData;

public class MaxLevelInit extends VersionedLiveData<Integer> {
    private final TaskCondSoundLevel2ViewModel owner;

    public MaxLevelInit(TaskCondSoundLevel2ViewModel owner) {
        this.owner = owner;

        setValue(TaskCondSoundLevel2ViewModel.getMaxVolumeOf(owner));
    }
}
