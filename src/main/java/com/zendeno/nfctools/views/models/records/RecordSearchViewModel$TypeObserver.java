/*
 * Feeds the type source of a RecordSearchViewModel into that view model's type field every time
 * the source changes.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Copies the provider index of a loaded record into typeField. A null item leaves the current
 * value unchanged.
 */
public class RecordSearchViewModel$TypeObserver extends SourceMergeLiveData<String> {
    private final RecordSearchViewModel viewModel;

    public RecordSearchViewModel$TypeObserver(RecordSearchViewModel viewModel) {
        this.viewModel = viewModel;
        // Values from the source must be FieldValue objects, or the cast fails; each one then goes
        // to applyValue.
        this.addSource(viewModel.getTypeSource(), o -> applyValue((FieldValue) o));
    }

    /**
     * Apply value.
     *
     * @param value Value.
     */
    private void applyValue(FieldValue value) {
        // A non-null value always overwrites the field, including any choice the user made
        // earlier.
        if (value != null) {
            viewModel.getTypeField().setValue(value.getValue());
        }
    }
}
