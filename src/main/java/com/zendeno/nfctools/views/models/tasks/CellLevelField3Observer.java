/*
 * Mirrors the record's third field into the view model's field2Input, which save writes back as
 * field3 and the summary reads as the true/false flag.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.Field;
import unnamed.ObservableValue;

// Copies "field3" of the loaded record into the state input
public class CellLevelField3Observer extends ObservableValue {

    public final TaskCondCellLevelViewModel viewModel;

    public CellLevelField3Observer(TaskCondCellLevelViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(viewModel.field3Data, o -> onField3Changed((Field) o));
    }

    private void onField3Changed(Field field3) {
        // A null field leaves the input unchanged.
        if (field3 != null) {
            viewModel.field2Input.setValue(field3.getValue());
        }
    }
}
