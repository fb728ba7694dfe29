/*
 * Feeds the body field of the mail view model's loaded record into the editable body input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class BodyObserver extends SourceMergeLiveData<String> {
    private final RecordMailViewModel viewModel;

    public BodyObserver(RecordMailViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.bodyLive, body -> onBodyChanged(this, body));
    }

    public static void onBodyChanged(BodyObserver bodyObserver, FieldValue body) {
        bodyObserver.updateBodyInput(body);
    }

    private void updateBodyInput(FieldValue body) {
        // A null field is skipped so typed text stays; getBodyInput() returns this observer
        // itself.
        if (body != null) {
            viewModel.getBodyInput().setValue(body.getValue());
        }
    }
}
