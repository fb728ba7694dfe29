/*
 * Turns the stored brightness field of a loaded task into an integer and writes it into
 * valueInput, which the label mediator also watches.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.DataField;
import unnamed.ValueMediator;

public class BrightnessMediator
        extends ValueMediator {
    private final TaskBrightnessViewModel viewModel;

    public BrightnessMediator(TaskBrightnessViewModel viewModel) {
        this.viewModel = viewModel;

        addSource(
                TaskBrightnessViewModel.loadedDataOf(viewModel),
                taskBrightnessViewModel -> applyValue((DataField) taskBrightnessViewModel));
    }

    private void applyValue(DataField field) {
        int brightness;
        if (field != null) {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text
            // such as "abc"; that input is logged and replaced by 100, while "128" passes through
            // as 128.
            try {
                brightness = Integer.parseInt(field.getValue());
            } catch (NumberFormatException e) {
                AppCore.logException(e);
                brightness = 100;
            }
            TaskBrightnessViewModel.valueInputOf(viewModel).setValue(brightness);
        }
    }
}
