package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Restores the type input from field1 of the loaded record. A null field keeps the current
 * selection.
 */
public class TypeObserver extends SourceMergeLiveData<String> {
    private final RecordPaymentLinkViewModel viewModel;

    public TypeObserver(RecordPaymentLinkViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(viewModel.typeLive, type -> onTypeChanged(this, type));
    }

    public static void onTypeChanged(TypeObserver typeObserver, FieldValue type) {
        typeObserver.updateTypeInput(type);
    }

    private void updateTypeInput(FieldValue type) {
        if (type != null) {
            viewModel.getTypeInput().setValue(type.getValue());
        }
    }
}
