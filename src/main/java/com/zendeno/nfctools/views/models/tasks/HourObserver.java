/*
 * Copies the edited alarm task's stored hour text into the alarm view model's hour value whenever
 * the hour source emits a non-null field.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.TaskField;
import unnamed.MediatorLiveValue;

public class HourObserver extends MediatorLiveValue {
    private final TaskAlarmInViewModel viewModel;

    public HourObserver(TaskAlarmInViewModel v) {
        viewModel = v;
        addSource(TaskAlarmInViewModel.getHourSource(viewModel), field -> applyHour((TaskField) field));
    }

    private void applyHour(TaskField hourField) {
        if (hourField != null) TaskAlarmInViewModel.getHourValue(viewModel).setValue(hourField.getValue());
    }
}
