/*
 * Keeps the title string. Each non-null value from the view model's title field is copied into the
 * holder the view model exposes, which is this same object.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TitleObserver extends SourceMergeLiveData<String> {
    private final TaskInsertEventViewModel viewModel;

    public TitleObserver(TaskInsertEventViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getTitleField(), this::applyValue);
    }

    private void applyValue(FieldValue field) {
        if (field != null) {
            viewModel.getTitleHolder().setValue(field.getValue());
        }
    }
}
