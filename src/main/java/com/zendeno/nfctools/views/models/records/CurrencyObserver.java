/*
 * Feeds the currency field of the payment view model's loaded record into the currency input that
 * the form edits.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class CurrencyObserver extends SourceMergeLiveData<String> {
    private final RecordPaymentLinkViewModel viewModel;

    public CurrencyObserver(RecordPaymentLinkViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.currencyLive, currency -> onCurrencyChanged(this, currency));
    }

    public static void onCurrencyChanged(CurrencyObserver currencyObserver, FieldValue currency) {
        currencyObserver.updateCurrencyInput(currency);
    }

    private void updateCurrencyInput(FieldValue currency) {
        // A null field leaves the input unchanged; getCurrencyInput() returns this observer, so it
        // sets its own value.
        if (currency != null) {
            viewModel.getCurrencyInput().setValue(currency.getValue());
        }
    }
}
