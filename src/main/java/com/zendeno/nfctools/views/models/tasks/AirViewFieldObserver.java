/*
 * Copies the edited task's stored value into the air-view view model's value each time the source
 * field emits a TaskField.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.TaskField;
import unnamed.MediatorLiveValue;

public class AirViewFieldObserver extends MediatorLiveValue {
    private final TaskAirViewViewModel viewModel;

    public AirViewFieldObserver(TaskAirViewViewModel v) {
        viewModel = v;
        addSource(TaskAirViewViewModel.getSourceField(v), field -> applyFieldValue((TaskField) field));
    }

    private void applyFieldValue(TaskField airViewField) {
        // Null fields, emitted while no task is loaded, are skipped so the current value stays.
        if (airViewField != null) {
            TaskAirViewViewModel.getAirViewValue(viewModel).setValue(airViewField.getValue());
        }
    }
}
