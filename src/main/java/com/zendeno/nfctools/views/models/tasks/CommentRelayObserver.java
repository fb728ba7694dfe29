/*
 * Fills the view model's comment relay when a task is loaded: it listens to commentData, which
 * reads stored "field11", the key saveAndClose writes the comment under.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.SourceMergeLiveData;
import unnamed.FieldValue;

/**
 * Comment relay value observer
 */
public class CommentRelayObserver extends SourceMergeLiveData {

    private final TaskSendIntentViewModel viewModel;

    public CommentRelayObserver(TaskSendIntentViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        this.addSource(viewModel.getCommentData(), input -> applyValue((FieldValue) input));
    }

    private void applyValue(FieldValue fieldValue) {
        // Null values, such as when no model is loaded, are skipped; getCommentRelay() returns
        // this same object, so it sets its own value.
        if (fieldValue != null) {
            viewModel.getCommentRelay().setValue(fieldValue.getValue());
        }
    }
}
