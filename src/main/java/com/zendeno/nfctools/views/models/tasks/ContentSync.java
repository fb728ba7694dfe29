/*
 * Mirrors the stored content field of a TaskTimestampToFileViewModel model into that view model's
 * content input, which is this object, via the content source.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class ContentSync extends SourceMergeLiveData {
    private final TaskTimestampToFileViewModel model;

    public ContentSync(final TaskTimestampToFileViewModel viewModel) {
        super();
        this.model = viewModel;
        this.addSource(TaskTimestampToFileViewModel.contentSourceOf(viewModel), field -> this.pushValue((FieldValue) field));
    }

    private void pushValue(final FieldValue field) {
        // A null field, as when no model is loaded, leaves the current input untouched.
        if (field != null) {
            TaskTimestampToFileViewModel.contentOf(model).setValue(field.getValue());
        }
    }

    }
