/*
 * Recomputes the displayed level name each time levelInput changes and writes it into the view
 * model's levelNameData.
 */
package com.zendeno.nfctools.views.models.tasks;

import com.zendeno.libs.core.AppCore;

import unnamed.ObservableValue;
import unnamed.ResourceIds;
import unnamed.StringArrayIds;
import unnamed.StringResources;

// Keeps the display name of the selected level in sync with the level input
public class CellLevelNameObserverData extends ObservableValue {

    public final TaskCondCellLevelViewModel viewModel;

    public CellLevelNameObserverData(TaskCondCellLevelViewModel viewModel) {
        this.viewModel = viewModel;
        this.addSource(viewModel.levelInput, o -> onLevelChanged((Integer) o));
    }

    private void onLevelChanged(Integer level) {
        // A null level produces no update.
        if (level != null) {
            StringResources res = AppCore.getInstance().getStringResources();
            String[] condNames = res.getStringArray(StringArrayIds.SIGNAL_LEVEL_NAMES);
            // Only levels 0 to 4 index the name array. Level 2 shows entry 2, while -1 or 5 show
            // the invalid-level label instead of reading outside the array.
            if (level < 0 || level > 4)
                viewModel.levelNameData.setValue(res.getString(ResourceIds.INVALID_LEVEL_LABEL));
            else
                viewModel.levelNameData.setValue(condNames[level]);
        }
    }
}
