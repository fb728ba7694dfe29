/*
 * Mirrors the media-control task's saved field1 into its editable input: the view model's field
 * stream is added as a source, and each non-null value is copied across.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class TaskMediaControlGGMusicInputSource extends VersionedLiveData<String> {

    private final TaskMediaControlGGMusicViewModel viewModel;

    public TaskMediaControlGGMusicInputSource(TaskMediaControlGGMusicViewModel viewModel) {

        this.viewModel = viewModel;

        addSource(TaskMediaControlGGMusicViewModel.fieldValueOf(viewModel), this::applyFieldValue);
    }

    private void applyFieldValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            // inputTextOf hands back the view model's inputText, which is this object itself.
            TaskMediaControlGGMusicViewModel.inputTextOf(this.viewModel).setValue(fieldValue.getValue());
        }
    }

}
