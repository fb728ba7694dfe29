/*
 * Keeps the toolbox model's name input in step with its name source. The constructor registers
 * that source, and each value it emits is cast to FieldValue and written into the input through
 * the model's static accessors.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Copies field1 of a loaded task into the toolbox input. A null field leaves the current input
 * unchanged.
 */
public class TaskToolboxViewModel$NameSync extends SourceMergeLiveData {
    private final TaskToolboxViewModel model;
    public TaskToolboxViewModel$NameSync(final TaskToolboxViewModel result) {
        super();
        this.model = result;
        this.addSource(TaskToolboxViewModel.nameSourceOf(result), field -> this.pushValue((FieldValue) field));
    }
    private void  pushValue(final FieldValue field){
        if (field != null) {
            TaskToolboxViewModel.nameInputOf(model).setValue(field.getValue());
        }
    }
    }
