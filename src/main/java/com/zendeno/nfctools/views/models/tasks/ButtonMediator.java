/*
 * Copies the saved field of a loaded button task, which holds the selected list index as a string,
 * into valueInput so the editor restores the chosen button.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.DataField;
import unnamed.ValueMediator;

public class ButtonMediator
        extends ValueMediator {
    private final TaskButtonViewModel viewModel;

    public ButtonMediator(TaskButtonViewModel viewModel) {
        this.viewModel = viewModel;

        addSource(
                TaskButtonViewModel.loadedDataOf(viewModel),
                taskButtonViewModel -> applyValue((DataField) taskButtonViewModel));
    }

    private void applyValue(
            DataField field) {
        // A null field leaves the input as it was.
        if (field != null) {
            TaskButtonViewModel.valueInputOf(viewModel).setValue(field.getValue());
        }
    }
}
