/*
 * Drives the screen brightness task editor with two linked mediators: BrightnessMediator parses
 * the stored field into an integer in valueInput, and BrightnessLabelMediator turns that integer
 * into the text in brightnessLabel. maxBrightness holds 255 and valueInput starts at 100. save
 * stores the current integer as a task record and posts a ViewState on closeEvents, or an UNKNOWN
 * error on errorEvents when no value is present.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DataField;
import unnamed.FieldValue;
import unnamed.Identifiers;
import unnamed.FilamentModel;
import unnamed.TaskType;
import unnamed.LiveDataTransformationsKt;
import unnamed.ValueMediator;
import unnamed.ProfileRepository;
import unnamed.ViewState;
import unnamed.MutableLiveValue;

public class TaskBrightnessViewModel extends BaseViewModel {
    public final static int taskType = TaskType.TASK_SCREEN_BRIGHTNESS.id;
    public LiveData loadedData;
    public ValueMediator valueInput;
    public MutableLiveValue maxBrightness;
    public MutableLiveValue brightnessLabel;
    public MutableLiveValue errorEvents;
    public MutableLiveValue closeEvents;

    public enum Action2 {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum ErrorType {
        UNKNOWN,
    }

    public TaskBrightnessViewModel(ProfileRepository context) {
        super(context);

        // Construction order is required: loadedData comes before BrightnessMediator, which reads
        // it, and valueInput comes before BrightnessLabelMediator, which registers valueInput as
        // its source.
        loadedData = LiveDataTransformationsKt.map(taskRecord, record -> fieldOf((FilamentModel) record));
        valueInput = new BrightnessMediator(this);
        // The initializer block sets 255 as soon as the anonymous subclass is created, before
        // setDefaults sets it again.
        maxBrightness = new MutableLiveValue<Integer>() {
            {
                setValue(255);
            }
        };
        brightnessLabel = new BrightnessLabelMediator(this);
        errorEvents = new MutableLiveValue<>();
        closeEvents = new MutableLiveValue<>();

        // Runs after every field is assigned, since it writes to valueInput and maxBrightness; a
        // loaded record that has the field later replaces the default 100 through the mediator.
        setDefaults();
    }

    private static DataField fieldOf(FilamentModel record) {
        if (record != null) {
            return record.getField("field1");
        }
        return null;
    }

    public static LiveData loadedDataOf(TaskBrightnessViewModel model) {
        return model.loadedData;
    }

    public static ValueMediator valueInputOf(TaskBrightnessViewModel model) {
        return model.valueInput;
    }

    public static MutableLiveValue brightnessLabelOf(TaskBrightnessViewModel model) {
        return model.brightnessLabel;
    }

    private void setDefaults() {
        valueInput.setValue(100);
        maxBrightness.setValue(255);
    }

    public LiveData getCloseEvents() {
        return closeEvents;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public MutableLiveValue getValueInput() {
        return valueInput;
    }

    public MutableLiveValue getBrightnessLabel() {
        return brightnessLabel;
    }

    public MutableLiveValue getMaxBrightness() {
        return maxBrightness;
    }

    public void save() {
        // Unlike the other task editors there is no label check, and the only failure is a null
        // value. Example: 128 is stored as "128" in field1, the description, the value and the
        // describe call.
        Integer i = (Integer) valueInput.getValue();
        if (i != null) {
            String brightness = String.valueOf(i);
            FilamentModel rec = new FilamentModel(taskType);
            rec.addField(new FieldValue("field1", brightness));
            rec.setDescription(brightness);
            rec.setValue(brightness);
            rec.setSummary(taskStore.describe(taskType, brightness));
            // An existing id updates that task; otherwise a new id is made and the record is
            // added.
            if (getTaskId() != null) {
                rec.setId(getTaskId());
                taskStore.update(getTaskId(), rec);
            } else {
                rec.setId(Identifiers.newId());
                taskStore.add(rec);
            }
            closeEvents.setValue(
                    new ViewState<>(Action2.SAVE_AND_CLOSE));
            // Returns here so the error below is posted only when no value was set.
            return;
        }
        errorEvents.setValue(new ViewState<>(ErrorType.UNKNOWN));
    }

    public void cancel() {
        closeEvents.setValue(
                new ViewState<>(Action2.CANCEL_AND_CLOSE));
    }

    public void onCancel() {
        cancel();
    }

    public MutableLiveValue getBrightnessInput() {
        return valueInput;
    }

    public MutableLiveValue getCloseEvent() {
        return closeEvents;
    }

    public MutableLiveValue getErrorEvent() {
        return errorEvents;
    }

    public static LiveData getTaskDataOf(TaskBrightnessViewModel model) {
        return model.loadedData;
    }

    public static ValueMediator getBrightnessInputOf(TaskBrightnessViewModel model) {
        return model.valueInput;
    }

    public static MutableLiveValue getBrightnessLabelOf(TaskBrightnessViewModel model) {
        return model.brightnessLabel;
    }
}
