/*
 * Copies each non-null value from the owner's fieldSource into the owner's fieldInput, which is
 * this object, so reopening a power-saving task prefills its field; null emissions leave the
 * current text.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

public class TaskPowerSavingModeFieldMediator extends SourceMergeLiveData<String> {

    private final TaskPowerSavingModeViewModel owner;

    public TaskPowerSavingModeFieldMediator(TaskPowerSavingModeViewModel owner) {
        this.owner = owner;

        this.addSource(TaskPowerSavingModeViewModel.fieldSourceOf(owner), this::applyValue);
    }

    private void applyValue(FieldValue value) {
        if (value != null) {
            TaskPowerSavingModeViewModel.fieldInputOf(owner).setValue(value.getValue());
        }
    }
}
