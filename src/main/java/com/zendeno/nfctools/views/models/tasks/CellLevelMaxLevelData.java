/*
 * Live value holding the highest selectable level, seeded at construction from the view model's
 * maxLevel, 4.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.MutableLiveValue;

public class CellLevelMaxLevelData extends MutableLiveValue {

    public final TaskCondCellLevelViewModel viewModel;

    public CellLevelMaxLevelData(TaskCondCellLevelViewModel viewModel) {
        this.viewModel = viewModel;
        this.setValue(viewModel.maxLevel);
    }
}
