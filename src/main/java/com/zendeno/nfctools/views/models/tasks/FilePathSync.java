/*
 * Mirrors the stored path field of a TaskTimestampToFileViewModel model into that view model's
 * filePath input, which is this object, via the file-path source.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class FilePathSync extends SourceMergeLiveData {
    private final TaskTimestampToFileViewModel model;
    public FilePathSync(final TaskTimestampToFileViewModel viewModel){
        super();
        this.model = viewModel;
        this.addSource(TaskTimestampToFileViewModel.filePathSourceOf(viewModel), field -> this.pushValue((FieldValue) field));
    }
    private void pushValue(final FieldValue field) {
        // A null field, as when no model is loaded, leaves the current input untouched.
        if (field != null) {
            TaskTimestampToFileViewModel.filePathOf(model).setValue(field.getValue());
        }
    }

    }
