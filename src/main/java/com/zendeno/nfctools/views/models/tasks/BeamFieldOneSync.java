/*
 * Copies the string held by the loaded task's field1 into the view model's field-one input each
 * time the mapped fieldOne source emits.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class BeamFieldOneSync extends VersionedLiveData {

    private final TaskCondBeamViewModel viewModel;

    private void pushFieldOne(FieldValue input) {
        if(input != null) {
            // The view model's fieldOneInput field holds this object, so the value is set on this
            // same LiveData.
            viewModel.getFieldOneInput().setValue(input.getValue());
        }
    }

    public BeamFieldOneSync(TaskCondBeamViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(viewModel.fieldOne, field -> { pushFieldOne((FieldValue) field); });
    }
}
