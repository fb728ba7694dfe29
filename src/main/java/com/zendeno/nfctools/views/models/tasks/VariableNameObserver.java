/*
 * Copies the variable name stored in a loaded set-variable task into that view model's
 * variableField. The constructor subscribes to variableSource, and each emitted FieldValue goes
 * through forwardVariableName to applyVariableName.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class VariableNameObserver extends SourceMergeLiveData {

    public final TaskEditVarViewModel viewModel;

    public VariableNameObserver(TaskEditVarViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(TaskEditVarViewModel.getVariableSource(viewModel), fieldValue -> forwardVariableName(this, (FieldValue) fieldValue));
    }

    /**
     * A null FieldValue, when no task or no field1 is loaded, is skipped so the typed name stays;
     * the target variableField is this same observer once the view model assigns it.
     */
    private void applyVariableName(FieldValue fieldValue) {
        if (fieldValue != null) {
            TaskEditVarViewModel.getVariableFieldOf(viewModel).setValue(fieldValue.getValue());
        }
    }

    private static void forwardVariableName(VariableNameObserver source, FieldValue fieldValue) {
        source.applyVariableName(fieldValue);
    }
}
