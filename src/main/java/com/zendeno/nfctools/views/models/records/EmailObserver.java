/*
 * Feeds the email field of the mail view model's loaded record into the editable email input.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class EmailObserver extends SourceMergeLiveData<String> {
    private final RecordMailViewModel viewModel;

    public EmailObserver(RecordMailViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.emailLive, email -> onEmailChanged(this, email));
    }

    public static void onEmailChanged(EmailObserver emailObserver, FieldValue email) {
        emailObserver.updateEmailInput(email);
    }

    private void updateEmailInput(FieldValue email) {
        // A null field is skipped; getEmailInput() returns this observer, so it sets its own
        // value.
        if (email != null) {
            viewModel.getEmailInput().setValue(email.getValue());
        }
    }
}
