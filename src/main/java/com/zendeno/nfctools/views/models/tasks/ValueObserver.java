/*
 * Copies the value stored in a loaded set-variable task into that view model's valueField. The
 * constructor subscribes to valueSource, and each emitted FieldValue goes through forwardValue to
 * applyValue.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class ValueObserver extends SourceMergeLiveData {

    public final TaskEditVarViewModel viewModel;

    public ValueObserver(TaskEditVarViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(TaskEditVarViewModel.getValueSource(viewModel), fieldValue -> forwardValue(this, (FieldValue) fieldValue));
    }

    /**
     * A null FieldValue, when no task or no field2 is loaded, is skipped; the target valueField is
     * this same observer once the view model assigns it.
     */
    private void applyValue(FieldValue fieldValue) {
        if (fieldValue != null) {
            TaskEditVarViewModel.getValueFieldOf(viewModel).setValue(fieldValue.getValue());
        }
    }

    private static void forwardValue(ValueObserver source, FieldValue fieldValue) {
        source.applyValue(fieldValue);
    }
}
