/*
 * Mirrors the edited task's field1 into an editable value for TaskCondAutoRotateViewModel, taking
 * each value from its rotationSource.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class RotationObserver extends VersionedLiveData {

    private final TaskCondAutoRotateViewModel viewModel;

    public RotationObserver(TaskCondAutoRotateViewModel viewModel) {
        this.viewModel = viewModel;

        LiveData<FieldValue> livedata = viewModel.rotationSource;
        this.addSource(livedata, object -> onValueChanged((FieldValue) object));
    }

    private void onValueChanged(FieldValue value) {
        if (value != null) {
            // A null FieldValue leaves the value unchanged; getRotationInput returns this same
            // observer, so the string is set on itself.
            viewModel.getRotationInput().setValue(value.getValue());
        }
    }
}
