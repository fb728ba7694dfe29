/*
 * Keeps the description string. Each non-null value from the view model's description field is
 * copied into the holder the view model exposes, which is this same object; a null field leaves
 * the earlier text.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class DescriptionObserver extends SourceMergeLiveData<String> {
    private final TaskInsertEventViewModel viewModel;

    public DescriptionObserver(TaskInsertEventViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getDescriptionField(), this::applyValue);
    }

    private void applyValue(FieldValue field) {
        if (field != null) {
            viewModel.getDescriptionHolder().setValue(field.getValue());
        }
    }
}
