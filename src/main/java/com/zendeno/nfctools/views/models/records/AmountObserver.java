/*
 * Pushes the amount field of the payment view model's loaded record into the amount input that the
 * form edits.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class AmountObserver extends SourceMergeLiveData<String> {
    private final RecordPaymentLinkViewModel viewModel;

    public AmountObserver(RecordPaymentLinkViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.amountLive, amount -> onAmountChanged(this, amount));
    }

    public static void onAmountChanged(AmountObserver amountObserver, FieldValue amount) {
        amountObserver.updateAmountInput(amount);
    }

    private void updateAmountInput(FieldValue amount) {
        // A null field is skipped so typed text stays; getAmountInput() returns this very
        // observer, so it sets its own value.
        if (amount != null) {
            viewModel.getAmountInput().setValue(amount.getValue());
        }
    }
}
