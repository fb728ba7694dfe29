/*
 * Rebuilds the video view model's URL preview whenever its field input changes, writing the filled
 * template back into this same object, which the view model holds as urlOutput.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.SourceMergeLiveData;

/**
 * urlOutput mediator live data associated with RecordVideoViewModel
 */
public class FieldInputObserver extends SourceMergeLiveData<String> {

    private final RecordVideoViewModel viewModel;

    public FieldInputObserver(RecordVideoViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.getFieldInput(), this::onFieldInputChanged);
    }

    private void onFieldInputChanged(String fieldInputValue) {
        // Does nothing until setRecordType has set a template, and a null input also leaves the
        // preview unchanged.
        if (fieldInputValue != null && viewModel.getUrlTemplate() != null) {
            viewModel.getUrlOutputData().setValue(viewModel.getUrlTemplate().replace("#CODE#", fieldInputValue));
        }
    }

}
