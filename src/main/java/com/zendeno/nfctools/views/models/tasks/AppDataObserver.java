/*
 * Mirrors the edited task's field2 into an editable value for TaskCondAppRunningViewModel, taking
 * each value from its appDataSource.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class AppDataObserver extends VersionedLiveData {

    private final TaskCondAppRunningViewModel viewModel;

    public AppDataObserver(TaskCondAppRunningViewModel viewModel) {
        this.viewModel = viewModel;

        LiveData<FieldValue> livedata = viewModel.appDataSource;
        this.addSource(livedata, object -> onValueChanged((FieldValue) object));
    }

    private void onValueChanged(FieldValue value) {
        // A null FieldValue leaves the value unchanged; getAppDataInput returns this same
        // observer, so the string is set on itself.
        if (value != null) {
            viewModel.getAppDataInput().setValue(value.getValue());
        }
    }
}
