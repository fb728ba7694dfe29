/*
 * Copies the plain value of TaskShowAppDetailsViewModel's packageName field into
 * packageNameObserver. That field is this instance, so it holds the package name being edited.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.VersionedLiveData;

public class PackageNameObserver extends VersionedLiveData {

    private final TaskShowAppDetailsViewModel viewModel;

    public PackageNameObserver(final TaskShowAppDetailsViewModel viewModel) {
        this.viewModel = viewModel;
        // Runs inside the view model's field initialiser, so packageName must already exist.
        this.addSource(viewModel.getPackageName(), value -> forward((FieldValue) value));
    }

    private void forward(FieldValue value) {
        // Skipping null keeps any value set earlier, for example by setPackageFromUrl.
        if (value != null) {
            viewModel.getPackageNameObserver().setValue(value.getValue());
        }
    }

}
