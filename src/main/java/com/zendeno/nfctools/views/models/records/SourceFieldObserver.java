/*
 * Fills the unit.link view model's field input, which is this object itself, from field1 of the
 * loaded record on each value that source hands over through addSource.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Source field mediator live data, associated with RecordUnitLinkViewModel
 */
public class SourceFieldObserver extends SourceMergeLiveData<String> {

    private final RecordUnitLinkViewModel viewModel;

    public SourceFieldObserver(RecordUnitLinkViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getSourceField(), this::onSourceFieldChanged);
    }

    private void onSourceFieldChanged(FieldValue fieldValue) {
        // A null field value, for example with no record loaded, is ignored and the input keeps
        // its value.
        if (fieldValue != null) {
            viewModel.getFieldInput().setValue(fieldValue.getValue());
        }
    }

}
