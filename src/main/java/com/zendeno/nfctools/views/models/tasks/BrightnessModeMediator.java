/*
 * Mirrors the stored mode field of a loaded brightness mode task into valueInput, which is this
 * mediator, so the editor shows the saved choice; a null field leaves the input unchanged.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.DataField;
import unnamed.ValueMediator;

public class BrightnessModeMediator
        extends ValueMediator {
    private final TaskBrightnessModeViewModel viewModel;

    public BrightnessModeMediator(TaskBrightnessModeViewModel viewModel) {
        this.viewModel = viewModel;

        addSource(
                TaskBrightnessModeViewModel.loadedDataOf(viewModel),
                taskBrightnessModeViewModel -> applyValue((DataField) taskBrightnessModeViewModel));
    }

    private void applyValue(DataField field) {
        String result;
        if (field != null) {
            result = field.getValue();
            TaskBrightnessModeViewModel.valueInputOf(viewModel).setValue(result);
        }
    }
}
