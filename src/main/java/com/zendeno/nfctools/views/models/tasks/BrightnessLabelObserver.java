/*
 * Rebuilds the brightness label from a resource-provided prefix whenever the view model's
 * brightness value changes, so the label follows both loaded and user-set values.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.ResourceProvider;
import unnamed.MediatorLiveValue;
import unnamed.ResourceIds;

public class BrightnessLabelObserver extends MediatorLiveValue {
    private final TaskAdaptiveBrightnessViewModel viewModel;

    public BrightnessLabelObserver(TaskAdaptiveBrightnessViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(TaskAdaptiveBrightnessViewModel.getBrightnessValue(viewModel), v ->
                showLabel((Integer) v));
    }

    public final void showLabel(Integer brightnessValue) {
        if (brightnessValue != null) {
            ResourceProvider resourceManager = AppCore.getInstance().getResourceProvider();
            // The label is the prefix, one space and the number, so a brightness of 100 gives the
            // prefix followed by " 100"; a null value leaves the label unchanged.
            TaskAdaptiveBrightnessViewModel.getBrightnessLabel(viewModel).setValue(
                    resourceManager.getString(ResourceIds.brightnessPrefix) + " " + brightnessValue);
        }
    }
}
