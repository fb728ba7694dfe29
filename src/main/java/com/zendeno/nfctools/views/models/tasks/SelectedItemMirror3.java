/*
 * Copies the stored mode index from the owner's selectedItemSource into the owner's selectedItem,
 * which is this same object. Null inputs are skipped, so the current value stays.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class SelectedItemMirror3 extends SourceMergeLiveData<String> {
    private final TaskCondSoundLevel3ViewModel owner;

    public SelectedItemMirror3(TaskCondSoundLevel3ViewModel owner) {
        this.owner = owner;

        addSource(TaskCondSoundLevel3ViewModel.getSelectedItemSourceOf(owner), input -> applySelectedItem((FieldValue) input));
    }

    private void applySelectedItem(FieldValue field) {
        if (field != null) {
            TaskCondSoundLevel3ViewModel.getSelectedItemOf(owner).setValue(field.getValue());
        }
    }
}
