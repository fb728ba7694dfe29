/*
 * Mirrors the stored file-name field of a TaskTimestampToFileViewModel model into that view
 * model's fileName input, which is this object, via the file-name source.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class FileNameSync extends SourceMergeLiveData {
    private final TaskTimestampToFileViewModel model;

    public FileNameSync(final TaskTimestampToFileViewModel viewModel){
        super();
        this.model = viewModel;
        this.addSource(TaskTimestampToFileViewModel.fileNameSourceOf(viewModel), field -> this.pushValue((FieldValue) field));
    }
    private void pushValue(final FieldValue field) {
        // A null field, as when no model is loaded, leaves the current input untouched.
        if (field != null) {
            TaskTimestampToFileViewModel.fileNameOf(model).setValue(field.getValue());
        }
    }

    }
