/*
 * Mirrors the edited task's field1 into an editable value for TaskCondAppRunningViewModel, taking
 * each value from its appNameSource.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class AppNameObserver extends VersionedLiveData {

    private final TaskCondAppRunningViewModel viewModel;

    public AppNameObserver(TaskCondAppRunningViewModel viewModel) {
        this.viewModel = viewModel;

        LiveData<FieldValue> livedata = viewModel.appNameSource;
        this.addSource(livedata, object -> onValueChanged((FieldValue) object));
    }

    private void onValueChanged(FieldValue value) {
        // A null FieldValue leaves the value unchanged; getAppNameInput returns this same
        // observer, so the string is set on itself.
        if (value != null) {
            viewModel.getAppNameInput().setValue(value.getValue());
        }
    }
}
