/*
 * Edits a task that stores a hardware button: the view picks an index into a string array of
 * button labels, and save maps that index through a parallel array of key code names to an Android
 * key code. The stored index flows back through taskRecord, fieldOf and ButtonMediator into
 * valueInput when a task is reopened. Unlike the other editors there is no label field; the
 * description is the chosen button's label. Results are posted as ViewState events on errorEvents
 * or closeEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.view.KeyEvent;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.DataField;
import unnamed.FieldValue;
import unnamed.Identifiers;
import unnamed.FilamentModel;
import unnamed.StringResources;
import unnamed.TaskType;
import unnamed.LiveDataTransformationsKt;
import unnamed.ValueMediator;
import unnamed.ProfileRepository;
import unnamed.ViewState;
import unnamed.MutableLiveValue;

public class TaskButtonViewModel extends BaseViewModel {
    public final static int taskType = TaskType.TASK_BUTTON.id;
    public LiveData loadedData;
    public ValueMediator valueInput;
    public MutableLiveValue errorEvents;
    public MutableLiveValue closeEvents;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum ErrorType {
        UNKNOWN,
    }

    public TaskButtonViewModel(ProfileRepository context) {
        super(context);

        loadedData = LiveDataTransformationsKt.map(taskRecord, record -> fieldOf((FilamentModel) record));
        valueInput = new ButtonMediator(this);
        errorEvents = new MutableLiveValue<>();
        closeEvents = new MutableLiveValue<>();
    }

    private static DataField fieldOf(FilamentModel record) {
        if (record != null) {
            return record.getField("field1");
        }
        return null;
    }

    public static ValueMediator valueInputOf(TaskButtonViewModel model) {
        return model.valueInput;
    }

    public static LiveData loadedDataOf(TaskButtonViewModel model) {
        return model.loadedData;
    }

    public LiveData getCloseEvents() {
        return closeEvents;
    }

    public MutableLiveValue getValueInput() {
        return valueInput;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public void save() {
        String selectedIndex;
        String label = "";
        int keyCode;
        // Null is treated as empty; an empty selection ends in an UNKNOWN error before any lookup.
        selectedIndex = valueInput.getValue() == null ? "" : (String) valueInput.getValue();
        if (selectedIndex.isEmpty()) {
            errorEvents.setValue(new ViewState<>(ErrorType.UNKNOWN));
            return;
        }
        StringResources resources = AppCore.getInstance().getStringResources();
        // The two arrays are read with the same index, so entry i of each must belong to the same
        // button.
        String[] buttonNames = resources.getStringArray(ArrayIds.buttonLabels);
        String[] buttonKeyCodes = resources.getStringArray(ArrayIds.buttonKeyCodes);
        // Any failure, such as a non-numeric index or one beyond either array, is logged and sets
        // keyCode to -1. Example: "1" reads buttonNames[1] and converts buttonKeyCodes[1], while
        // "9" with shorter arrays yields -1.
        try {
            int index = Integer.parseInt(selectedIndex);
            label = buttonNames[index];
            keyCode = KeyEvent.keyCodeFromString(buttonKeyCodes[index]);
        } catch (Exception e) {
            AppCore.logException(e);
            keyCode = -1;
        }
        // -1 marks a failed lookup and leads to an UNKNOWN error instead of a save.
        if (keyCode != -1) {
            FilamentModel rec = new FilamentModel(taskType);
            // field1 keeps the index for reopening; the value and summary use the key code as a
            // decimal string.
            rec.addField(new FieldValue("field1", selectedIndex));
            rec.setDescription(label);
            rec.setValue(String.valueOf(keyCode));
            rec.setSummary(taskStore.describe(taskType, String.valueOf(keyCode)));
            if (getTaskId() != null) {
                rec.setId(getTaskId());
                taskStore.update(getTaskId(), rec);
            } else {
                rec.setId(Identifiers.newId());
                taskStore.add(rec);
            }
            closeEvents.setValue(
                    new ViewState<>(Action.SAVE_AND_CLOSE));
        } else {
            errorEvents.setValue(new ViewState<>(ErrorType.UNKNOWN));
        }
    }

    public void cancel() {
        closeEvents.setValue(new ViewState<>(Action.CANCEL_AND_CLOSE));
    }

    public void onCancel() {
        cancel();
    }

    public MutableLiveValue getButtonInput() {
        return valueInput;
    }

    public MutableLiveValue getCloseEvent() {
        return closeEvents;
    }

    public MutableLiveValue getErrorEvent() {
        return errorEvents;
    }

    public static LiveData getTaskDataOf(TaskButtonViewModel model) {
        return model.loadedData;
    }

    public static ValueMediator getButtonInputOf(TaskButtonViewModel model) {
        return model.valueInput;
    }
}
