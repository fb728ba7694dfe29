/*
 * Turns the edited task's stored brightness text into an Integer and publishes it as the view
 * model's brightness value each time the source field emits a field.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.TaskField;
import unnamed.MediatorLiveValue;

public class BrightnessFieldObserver extends MediatorLiveValue {
    private final TaskAdaptiveBrightnessViewModel viewModel;

    public BrightnessFieldObserver(TaskAdaptiveBrightnessViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(TaskAdaptiveBrightnessViewModel.getSourceField(viewModel), v -> applyFieldValue((TaskField) v));
    }

    private void applyFieldValue(TaskField brightnessField) {
        if (brightnessField != null) {
            int brightnessValue;

            // Null or non-numeric text, such as an empty string, is logged and replaced by 100
            // rather than stopping the update.
            try {
                brightnessValue = Integer.parseInt(brightnessField.getValue());
            } catch (NumberFormatException e) {
                AppCore.logException(e);
                brightnessValue = 100;
            }

            TaskAdaptiveBrightnessViewModel.getBrightnessValue(viewModel).setValue(brightnessValue);
        }
    }
}
