/*
 * Copies the edited alarm task's stored label text into the alarm view model's label value
 * whenever the label source emits a non-null field.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.TaskField;
import unnamed.MediatorLiveValue;

public class LabelObserver extends MediatorLiveValue {
    private final TaskAlarmInViewModel viewModel;

    public LabelObserver(TaskAlarmInViewModel v) {
        viewModel = v;
        addSource(TaskAlarmInViewModel.getLabelSource(viewModel), field -> applyLabel((TaskField) field));
    }

    private void applyLabel(TaskField labelField) {
        if (labelField != null) TaskAlarmInViewModel.getLabelValue(viewModel).setValue(labelField.getValue());
    }
}
