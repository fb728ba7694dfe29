/*
 * Pushes the stored field of a loaded call log task into valueInput, which is this mediator,
 * whenever the loaded data changes; when the record or field is null the input keeps its value.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.DataField;
import unnamed.ValueMediator;

public class CallLogMediator
        extends ValueMediator {
    private final TaskCallLogViewModel viewModel;

    public CallLogMediator(TaskCallLogViewModel viewModel) {
        this.viewModel = viewModel;

        addSource(
                TaskCallLogViewModel.loadedDataOf(viewModel),
                taskCallLogViewModel -> applyValue((DataField) taskCallLogViewModel));
    }

    private void applyValue(DataField field) {
        String value;
        if (field != null) {
            value = field.getValue();
            TaskCallLogViewModel.valueInputOf(viewModel).setValue(value);
        }
    }
}
