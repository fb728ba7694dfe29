/*
 * Keeps the brightness label in step with the brightness input: a callback on the input builds the
 * label from a resource string plus the number and stores it in the label field.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.ResourceIds;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;

// Builds the label text shown next to the brightness input.
public class BrightnessLabelFormatter extends SourceMergeLiveData {
    private final TaskBrightnessViewModel viewModel;

    public BrightnessLabelFormatter(TaskBrightnessViewModel parent) {
        super();
        this.viewModel = parent;
        this.addSource(TaskBrightnessViewModel.getBrightnessInputOf(this.viewModel), it -> {
            this.formatLabel((Integer) it);
        });
    }


    private void formatLabel(Integer value) {
        if (value != null) {
            ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
            // For a value of 40, the text is the label string, a space, then 40.
            String text = resourceProvider.getString(ResourceIds.brightness_label) + " " + value;
            TaskBrightnessViewModel.getBrightnessLabelOf(this.viewModel).setValue(text);
        }

    }
}
