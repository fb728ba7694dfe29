/*
 * Parses the text of the view model's field source as an integer brightness and publishes it to
 * the view model's brightness value each time a non-null field arrives.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class BrightnessObserver extends VersionedLiveData<Integer> {

    public final TaskAdaptiveBrightnessViewModel viewModel;

    public BrightnessObserver(TaskAdaptiveBrightnessViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(TaskAdaptiveBrightnessViewModel.getFieldSource(viewModel), t -> applyBrightness((FieldValue) t));
    }

    private void applyBrightness(FieldValue field) {
        if(field != null) {
            // Falls back to 100 when the stored value is not a number
            int brightness = 100;
            try {
                brightness = Integer.parseInt(field.getValue());
            } catch (NumberFormatException e) {
                AppCore.logException(e);
            }

            TaskAdaptiveBrightnessViewModel.getBrightnessValueOf(viewModel).setValue(brightness);
        }
    }
}
