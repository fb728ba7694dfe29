/*
 * Feeds the description field of the payment view model's loaded record into the description input
 * that the form edits.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class DescriptionObserver extends SourceMergeLiveData<String> {
    private final RecordPaymentLinkViewModel viewModel;

    public DescriptionObserver(RecordPaymentLinkViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.descriptionLive, desc -> onDescriptionChanged(this, desc));
    }

    public static void onDescriptionChanged(DescriptionObserver descriptionObserver, FieldValue desc) {
        descriptionObserver.updateDescriptionInput(desc);
    }

    private void updateDescriptionInput(FieldValue desc) {
        // A null field is ignored so typed text is kept; getDescriptionInput() returns this very
        // observer.
        if (desc != null) {
            viewModel.getDescriptionInput().setValue(desc.getValue());
        }
    }
}
