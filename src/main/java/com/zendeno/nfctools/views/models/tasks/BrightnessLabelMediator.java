/*
 * Derives the brightness label text from the brightness input: whenever valueInput changes, it
 * builds the resource prefix, a space and the number, and stores the text in brightnessLabel,
 * which is this mediator.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.StringResources;
import unnamed.ValueMediator;
import unnamed.ResourceIds;

public class BrightnessLabelMediator
        extends ValueMediator {
    private final TaskBrightnessViewModel viewModel;

    public BrightnessLabelMediator(TaskBrightnessViewModel viewModel) {
        this.viewModel = viewModel;

        addSource(
                TaskBrightnessViewModel.valueInputOf(viewModel),
                aVoid -> updateLabel((Integer) aVoid));
    }

    private void updateLabel(Integer percentage) {
        // Example: 128 gives the prefix followed by " 128"; a null value leaves the last label in
        // place.
        if (percentage != null) {
            StringResources resources = AppCore.getInstance().getStringResources();
            StringBuilder sb = new StringBuilder();
            sb.append(resources.getString(ResourceIds.brightnessPrefix));
            sb.append(" ");
            sb.append(percentage);
            TaskBrightnessViewModel.brightnessLabelOf(viewModel).setValue(sb.toString());
        }
    }
}
