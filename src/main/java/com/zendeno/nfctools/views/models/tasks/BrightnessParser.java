/*
 * Turns the task's stored brightness text into an integer for the brightness input: a callback on
 * the task data parses each non-null value and writes the result.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

// Parses the stored brightness of a loaded task, falling back to 100.
public class BrightnessParser extends SourceMergeLiveData {
    private final TaskBrightnessViewModel viewModel;

    public BrightnessParser(TaskBrightnessViewModel parent) {
        super();
        this.viewModel = parent;
        this.addSource(TaskBrightnessViewModel.getTaskDataOf(this.viewModel), it -> {
            this.parseValue((FieldValue) it);
        });
    }


    private void parseValue(FieldValue value) {
        if (value != null) {
            // Text that is not an integer, such as "abc" or null, leaves 100 in place, and the
            // failure is logged rather than rethrown.
            int brightness = 100;

            try {
                brightness = Integer.parseInt(value.getValue());
            } catch (NumberFormatException e) {
                AppCore.logException(e);
            }

            TaskBrightnessViewModel.getBrightnessInputOf(this.viewModel).setValue(brightness);
        }

    }
}
