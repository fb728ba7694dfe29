/*
 * Mirrors the edited task's field2 into an editable value for TaskCondAutoRotateViewModel, taking
 * each value from its directionSource.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class DirectionObserver extends VersionedLiveData {

    private final TaskCondAutoRotateViewModel viewModel;

    public DirectionObserver(TaskCondAutoRotateViewModel viewModel) {
        this.viewModel = viewModel;

        LiveData<FieldValue> livedata = viewModel.directionSource;
        this.addSource(livedata, object -> onValueChanged((FieldValue) object));
    }

    private void onValueChanged(FieldValue value) {
        // A null FieldValue leaves the value unchanged; getDirectionInput returns this same
        // observer, so the string is set on itself.
        if (value != null) {
            viewModel.getDirectionInput().setValue(value.getValue());
        }
    }
}
