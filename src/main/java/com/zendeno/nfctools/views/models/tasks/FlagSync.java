/*
 * Copies the stored NFC flag from the owner's flagSource into the owner's flag field. That field
 * is this same object once the owner has assigned it. Null inputs are ignored.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class FlagSync extends SourceMergeLiveData<String> {
    private final TaskCondSoundLevel2ViewModel owner;

    /**
     * Owner field order matters here: flagSource is declared before flag, so it is already set
     * when this constructor reads it.
     */
    public FlagSync(TaskCondSoundLevel2ViewModel owner) {
        this.owner = owner;

        addSource(TaskCondSoundLevel2ViewModel.getFlagSourceOf(owner), input -> applyFlag((FieldValue) input));
    }

    private void applyFlag(FieldValue field) {
        if (field != null) {
            TaskCondSoundLevel2ViewModel.getFlagOf(owner).setValue(field.getValue());
        }
    }
}
