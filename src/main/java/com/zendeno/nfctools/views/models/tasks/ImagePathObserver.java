/*
 * Copies the plain value of TaskShowImageViewModel's imagePath field into imagePathObserver. That
 * field is this instance, so it ends up holding the path the screen edits.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class ImagePathObserver extends VersionedLiveData {

    private final TaskShowImageViewModel viewModel;

    public ImagePathObserver(final TaskShowImageViewModel viewModel) {
        this.viewModel = viewModel;
        // The view model builds this object during field initialisation, which requires imagePath
        // to be assigned first.
        this.addSource(viewModel.getImagePath(), value -> forward((FieldValue) value));
    }

    private void forward(FieldValue value) {
        // Null fields are ignored instead of clearing the path.
        if (value != null) {
            viewModel.getImagePathObserver().setValue(value.getValue());
        }
    }

}
