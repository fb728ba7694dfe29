/*
 * Starts with the owner's maxVolume, read during field initialization, so it holds 100 until
 * initVolumes replaces it.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.VersionedLiveData;

public class MaxLevelInit3 extends VersionedLiveData<Integer> {
    private final TaskCondSoundLevel3ViewModel owner;

    public MaxLevelInit3(TaskCondSoundLevel3ViewModel owner) {
        this.owner = owner;

        setValue(TaskCondSoundLevel3ViewModel.getMaxVolumeOf(owner));
    }
}
