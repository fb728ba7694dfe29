/*
 * Copies the text field of the model loaded by a TaskTtsViewModel into that view model's textSync,
 * which is this object, whenever the source delivers a non-null field.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TextSync extends SourceMergeLiveData {
    private final TaskTtsViewModel model;
    public TextSync(final TaskTtsViewModel result) {
        super();
        this.model = result;
        this.addSource(TaskTtsViewModel.textSourceOf(result), field -> this.pushValue((FieldValue) field));
    }

    private void  pushValue(final FieldValue field){
        // Null fields leave the typed text as it is.
        if (field != null) {
            TaskTtsViewModel.textInputOf(model).setValue(field.getValue());
        }
    }
}
