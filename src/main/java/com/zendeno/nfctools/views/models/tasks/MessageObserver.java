/*
 * Feeds the stored message field of TaskSendUdpViewModel into its messageObserver, which is this
 * same object. Only the FieldValue's plain value is kept.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class MessageObserver extends VersionedLiveData {

    private final TaskSendUdpViewModel viewModel;

    public MessageObserver(final TaskSendUdpViewModel model) {
        this.viewModel = model;
        // Depends on message being initialised before messageObserver in the view model.
        this.addSource(viewModel.getMessage(), value -> forward((FieldValue) value));
    }

    private void forward(FieldValue value) {
        // A null field leaves the existing message untouched.
        if (value != null) {
            viewModel.getMessageObserver().setValue(value.getValue());
        }
    }

}
