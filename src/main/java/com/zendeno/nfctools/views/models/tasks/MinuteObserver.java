/*
 * Copies the edited alarm task's stored minute text into the alarm view model's minute value
 * whenever the minute source emits a non-null field.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.TaskField;
import unnamed.MediatorLiveValue;

public class MinuteObserver extends MediatorLiveValue {
    private final TaskAlarmInViewModel viewModel;

    public MinuteObserver(TaskAlarmInViewModel v) {
        viewModel = v;
        addSource(TaskAlarmInViewModel.getMinuteSource(viewModel), field -> applyMinute((TaskField) field));
    }

    private void applyMinute(TaskField minuteField) {
        if (minuteField != null) TaskAlarmInViewModel.getMinuteValue(viewModel).setValue(minuteField.getValue());
    }
}
