/*
 * Keeps the alarm volume label in step with the input: each non-null level becomes the
 * sound_level_label string, a space and the number, so level 3 yields that string followed by "
 * 3".
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;

public class VolumeLabelObserver3 extends SourceMergeLiveData<String> {

    private final TaskSoundLevel3ViewModel viewModel;

    public VolumeLabelObserver3(TaskSoundLevel3ViewModel m) {
        super();
        this.viewModel = m;
        addSource(TaskSoundLevel3ViewModel.getVolumeInput(m), result -> onVolumeChanged(result));
    }

    private void onVolumeChanged(Integer result) {
        // A null level posts nothing, so the previous label stays shown.
        if (result != null) {
            ResourceProvider resProvider = AppCore.getInstance().getResourceProvider();
            TaskSoundLevel3ViewModel.getVolumeLabel(viewModel).setValue(resProvider.getString(ResourceIds8.sound_level_label) + " " + result);
        }
    }
}
