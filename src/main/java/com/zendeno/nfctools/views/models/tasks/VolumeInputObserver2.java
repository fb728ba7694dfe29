/*
 * Feeds a stored music volume back into TaskSoundLevel2ViewModel's volumeInput, which is this same
 * object, by parsing each non-null saved field as an integer.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class VolumeInputObserver2 extends SourceMergeLiveData<Integer> {

    private final TaskSoundLevel2ViewModel viewModel;

    public VolumeInputObserver2(TaskSoundLevel2ViewModel m) {
        super();
        this.viewModel = m;
        addSource(TaskSoundLevel2ViewModel.getSavedValue(m), result -> onSavedValueChanged(result));
    }

    private void onSavedValueChanged(FieldValue result) {
        if (result != null) {
            // Starting from the device level makes it the fallback: a stored "abc" logs the
            // NumberFormatException and posts the current volume, say 5.
            int volume = TaskSoundLevel2ViewModel.getCurrentVolume(viewModel);
            try {
                // Integer.parseInt also throws NumberFormatException on a null string, so an empty
                // field takes the same fallback.
                volume = Integer.parseInt(result.getValue());
            } catch (NumberFormatException e) {
                AppCore.logException(e);
            }
            TaskSoundLevel2ViewModel.getVolumeInput(viewModel).setValue(volume);
        }
    }
}
