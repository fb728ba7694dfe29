/*
 * Copies each field1 value from the haptic feedback view model's state source into this LiveData,
 * which that view model keeps as its state observer.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class HapticStateObserver
        extends SourceMergeLiveData {

    private final TaskHapticFeedbackViewModel viewModel;

    public HapticStateObserver(TaskHapticFeedbackViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(TaskHapticFeedbackViewModel.getStateSource(viewModel), result -> applyValue((FieldValue) result));
    }

    private void applyValue(FieldValue field) {
        // A null FieldValue comes from a null result and is skipped, so the state already entered
        // is kept.
        if (field != null) {
            TaskHapticFeedbackViewModel.getStateObserver(viewModel).setValue(field.getValue());
        }
    }
}
