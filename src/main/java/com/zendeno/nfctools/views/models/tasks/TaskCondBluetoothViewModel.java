/*
 * Edits a Bluetooth condition task made of two text fields, a state and a flag, and stores it
 * through the repository from BaseViewModel. The profile in super.result is mapped to each field,
 * and the two sync objects copy those values into stateInput and flagInput for the screen to edit.
 * save checks both inputs, builds the task with a description, encoded data and a derived task id,
 * inserts or updates it depending on getText(), and then posts a close event.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskCondBluetoothViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_COND_BLUETOOTH.id;

    public LiveData<FieldValue> stateLive = LiveDataTransformationsKt.map(super.result, (FilamentModel profile) -> (profile != null) ? profile.getField("field1") : null);
    public LiveData<FieldValue> flagLive = LiveDataTransformationsKt.map(super.result, (FilamentModel profile) -> (profile != null) ? profile.getField("field2") : null);

    /**
     * These must come after stateLive and flagLive because field initializers run in order, and
     * each sync constructor subscribes to the owner's mapped field straight away.
     */
    public SourceMergeLiveData<String> stateInput = new BluetoothStateSync(this);
    public SourceMergeLiveData<String> flagInput = new BluetoothFlagSync(this);
    
    public VersionedLiveData<OneShot<BluetoothErrorReason>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<BluetoothCloseAction>> closeEvent = new VersionedLiveData<>();

    public TaskCondBluetoothViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public LiveData<OneShot<BluetoothCloseAction>> getCloseEvent() {
        return closeEvent;
    }

    public VersionedLiveData<String> getFlagInput() {
        return flagInput;
    }
    
    public VersionedLiveData<String> getStateInput() {
        return stateInput;
    }

    public LiveData<OneShot<BluetoothErrorReason>> getErrorEvent() {
        return errorEvent;
    }

    public void save() {
        // A null input is turned into "", so the single isEmpty check below rejects both null and
        // empty values.
        String stateStr = stateInput.getValue() != null ? stateInput.getValue() : "";
        String flagStr = flagInput.getValue() != null ? flagInput.getValue() :  "";

        if (stateStr.isEmpty() || flagStr.isEmpty()) {
            // On failure only the error event is posted: nothing is stored and no close event
            // follows.
            errorEvent.setValue(new OneShot<>(BluetoothErrorReason.UNKNOWN));
            return;
        }

        // The inputs are joined with no separator; for example, state "1" and flag "0" give "10".
        // The encoded form of that text is both the stored data and the input to the task id.
        String data = stateStr + flagStr;
        String sign = ByteUtils.encode(data);

        FilamentModel task = new FilamentModel(taskType);
        task.addField(new FieldValue("field1", stateStr));
        task.addField(new FieldValue("field2", flagStr));
        task.setDescription(buildLabel());
        task.setData(sign);
        task.setTaskId(taskRepository.buildId(taskType, sign));
        // A null getText() means there is no existing item, so the task gets a new random id and
        // is inserted. Otherwise it keeps that id and replaces the stored item.
        if (getText() == null) {
            task.setItemId(IdGenerator.randomUuid());
            taskRepository.insert(task);
        } else {
            task.setItemId(getText());
            taskRepository.update(getText(), task);
        }
        closeEvent.setValue(new OneShot<>(BluetoothCloseAction.SAVE_AND_CLOSE));
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(BluetoothCloseAction.CANCEL_AND_CLOSE));
    }

    /**
     * Produces "<state entry> : <flag text>". The state input is parsed as an index into
     * bluetoothStates, so "1" picks the second entry. A null, non-numeric or out-of-range state is
     * logged and shown as "???".
     */
    private String buildLabel() {
        String result;
        ResourceProvider strings = AppCore.getInstance().getResourceProvider();

        String[] bluetoothStates = strings.getStringArray(ArrayIds.bluetoothStates);
        try {
            result = bluetoothStates[Integer.parseInt(Objects.requireNonNull(stateInput.getValue()))];
        } catch (Exception exception) {
            AppCore.logException(exception);
            result = "???";
        }

        String flagLabel = strings.getString(ResourceIds8.flagDisabled);
        // Only the exact text "1" selects the enabled text; "0", null and any other value keep the
        // disabled text.
        if ("1".equals(flagInput.getValue())) {
            flagLabel = strings.getString(ResourceIds8.flagEnabled);
        }
        return result + " : " + flagLabel;
    }

    public enum BluetoothCloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum BluetoothErrorReason {
        UNKNOWN
    }

    // Copies the stored state field into the editable state input.
    public static class BluetoothStateSync extends SourceMergeLiveData<String> {

        private final TaskCondBluetoothViewModel owner;
        
        public BluetoothStateSync(TaskCondBluetoothViewModel owner) {
            this.owner = owner;
            // The listener writes through owner.getStateInput(), which is this same object, so a
            // loaded profile overwrites the current state input. Null field values are skipped.
            addSource(owner.stateLive, stateValue -> pushValue((FieldValue) stateValue));
        }

        private void pushValue(FieldValue stateValue) {
            if (stateValue != null) {
                owner.getStateInput().setValue(stateValue.getValue());
            }
        }
    }

    // Copies the stored flag field into the editable flag input.
    public static class BluetoothFlagSync extends SourceMergeLiveData<String> {

        private final TaskCondBluetoothViewModel owner;
        
        public BluetoothFlagSync(TaskCondBluetoothViewModel owner) {
            this.owner = owner;
            addSource(owner.flagLive, flagValue -> pushValue((FieldValue) flagValue));
        }

        private void pushValue(FieldValue flagValue) {
            if (flagValue != null) {
                owner.getFlagInput().setValue(flagValue.getValue());
            }
        }
    }
}
