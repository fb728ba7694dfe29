package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Copies field2 of the loaded record into the subject input. A null field changes nothing.
 */
public class SubjectObserver extends SourceMergeLiveData<String> {
    private final RecordMailViewModel viewModel;

    public SubjectObserver(RecordMailViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.subjectLive, subject -> onSubjectChanged(this, subject));
    }

    public static void onSubjectChanged(SubjectObserver subjectObserver, FieldValue subject) {
        subjectObserver.updateSubjectInput(subject);
    }

    private void updateSubjectInput(FieldValue subject) {
        if (subject != null) {
            viewModel.getSubjectInput().setValue(subject.getValue());
        }
    }
}
