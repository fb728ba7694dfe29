/*
 * Turns the record's second field, which is stored as text, into the integer level held in
 * levelInput. That level drives the level name and the saved record.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.Field;
import unnamed.ObservableValue;

// Parses "field2" of the loaded record into the level, falling back to the initial level
public class CellLevelField2Observer extends ObservableValue {

    public final TaskCondCellLevelViewModel viewModel;

    public CellLevelField2Observer(TaskCondCellLevelViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(viewModel.field2Data, o -> onField2Changed((Field) o));
    }

    private void onField2Changed(Field field2) {
        if (field2 != null) {
            // This is the fallback. A stored "3" yields 3, while "abc" or a null value throws
            // NumberFormatException, which is logged, and leaves 1 (initialLevel).
            int value = viewModel.initialLevel;
            try {
                value = Integer.parseInt(field2.getValue());
            } catch (NumberFormatException e) {
                AppCore.logException(e);
            }
            viewModel.levelInput.setValue(value);
        }
    }
}
