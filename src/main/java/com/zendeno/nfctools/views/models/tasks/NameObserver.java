/*
 * Forwards the text from the alarm view model's name source into its name value on every non-null
 * emission.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class NameObserver extends VersionedLiveData<String> {

    public final TaskAlarmInViewModel viewModel;

    public NameObserver(TaskAlarmInViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(TaskAlarmInViewModel.getNameSource(viewModel), t -> applyName((FieldValue) t));
    }

    /**
     * Null fields are ignored, so the last name that was set stays in place.
     */
    private void applyName(FieldValue field) {
        if(field != null) {
            TaskAlarmInViewModel.getNameValueOf(viewModel).setValue(field.getValue());
        }
    }
}
