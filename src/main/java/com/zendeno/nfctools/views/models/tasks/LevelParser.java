/*
 * Turns the stored level text from the owner's levelSource into an int. It writes the result to
 * the owner's level field, which is this same object. Null inputs are skipped.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class LevelParser extends SourceMergeLiveData<Integer> {
    private final TaskCondSoundLevel2ViewModel owner;

    public LevelParser(TaskCondSoundLevel2ViewModel owner) {
        this.owner = owner;

        addSource(TaskCondSoundLevel2ViewModel.getLevelSourceOf(owner), input -> applyLevel((FieldValue) input));
    }

    private void applyLevel(FieldValue field) {
        if (field != null) {
            // Read fresh on every input, so the fallback follows whatever currentVolume the owner
            // holds at that moment.
            int fallback = TaskCondSoundLevel2ViewModel.getCurrentVolumeOf(owner);

            int current;
            try {
                current = Integer.parseInt(field.getValue());
            } catch (NumberFormatException nfe) {
                // Non-numeric or null text, e.g. "abc", is logged and replaced by the owner's
                // currentVolume, such as 5.
                current = fallback;
                AppCore.logException(nfe);
            }

            TaskCondSoundLevel2ViewModel.getLevelOf(owner).setValue(current);
        }
    }
}
