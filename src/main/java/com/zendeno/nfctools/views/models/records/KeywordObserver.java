/*
 * Copies the keyword of a loaded proximity-search record into that view model's keyword field,
 * taking each non-null value the keyword source emits.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class KeywordObserver extends SourceMergeLiveData<String> {
    private final RecordProximitySearchViewModel viewModel;

    public KeywordObserver(RecordProximitySearchViewModel viewModel) {
        this.viewModel = viewModel;
        // This runs during the view model's field initialisation. keywordSource is declared above
        // keywordField there, so the source is already set when it is read here.
        this.addSource(viewModel.getKeywordSource(), o -> applyValue((FieldValue) o));
    }

    /**
     * Apply value.
     *
     * @param value Value.
     */
    private void applyValue(FieldValue value) {
        if (value != null) {
            viewModel.getKeywordField().setValue(value.getValue());
        }
    }
}
