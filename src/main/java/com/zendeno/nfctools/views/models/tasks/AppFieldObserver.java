/*
 * Copies the app name stored in a loaded enable-app task into that view model's appField. The
 * constructor subscribes to the model's appSource, and each emitted FieldValue goes through
 * forwardAppName to applyAppName.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class AppFieldObserver extends SourceMergeLiveData {

    public final TaskEnableAppViewModel viewModel;

    public AppFieldObserver(TaskEnableAppViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(TaskEnableAppViewModel.getAppSource(viewModel), fieldValue -> forwardAppName(this, (FieldValue) fieldValue));
    }

    /**
     * A null FieldValue, when no task or no field1 is loaded, is skipped so the current name
     * stays; the target appField is this same observer once the view model assigns it.
     */
    private void applyAppName(FieldValue fieldValue) {
        if (fieldValue != null) {
            TaskEnableAppViewModel.getAppFieldOf(viewModel).setValue(fieldValue.getValue());
        }
    }

    private static void forwardAppName(AppFieldObserver source, FieldValue fieldValue) {
        source.applyAppName(fieldValue);
    }
}
