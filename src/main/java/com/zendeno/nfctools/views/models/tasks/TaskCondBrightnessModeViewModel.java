/*
 * Edits a brightness-mode condition task with two text fields, a mode state and a flag, and saves
 * it through the inherited repository. The fields are mapped out of the profile in super.result,
 * and the sync objects copy them into stateInput and flagInput whenever a non-null field arrives.
 * save validates both inputs, encodes their concatenation as data and id source, inserts or
 * updates based on getText(), and then posts a close event; cancel posts only a close event.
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

public class TaskCondBrightnessModeViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_COND_IS_BRIGHTNESS_MODE.id;

    public LiveData<FieldValue> stateLive = LiveDataTransformationsKt.map(super.result, (FilamentModel profile) -> (profile != null) ? profile.getField("field1") : null);
    public LiveData<FieldValue> flagLive = LiveDataTransformationsKt.map(super.result, (FilamentModel profile) -> (profile != null) ? profile.getField("field2") : null);

    /**
     * Declared after stateLive and flagLive so those are already set when the sync constructors
     * subscribe to them.
     */
    public SourceMergeLiveData<String> stateInput = new BrightnessModeStateSync(this);
    public SourceMergeLiveData<String> flagInput = new BrightnessModeFlagSync(this);
    
    public VersionedLiveData<OneShot<BrightnessModeErrorReason>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<BrightnessModeCloseAction>> closeEvent = new VersionedLiveData<>();

    public TaskCondBrightnessModeViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public LiveData<OneShot<BrightnessModeCloseAction>> getCloseEvent() {
        return closeEvent;
    }

    public VersionedLiveData<String> getFlagInput() {
        return flagInput;
    }
    
    public VersionedLiveData<String> getStateInput() {
        return stateInput;
    }

    public LiveData<OneShot<BrightnessModeErrorReason>> getErrorEvent() {
        return errorEvent;
    }

    public void save() {
        // Null inputs become "" so one isEmpty test covers both cases.
        String stateStr = stateInput.getValue() != null ? stateInput.getValue() : "";
        String flagStr = flagInput.getValue() != null ? flagInput.getValue() : "";
        
        if (stateStr.isEmpty() || flagStr.isEmpty()) {
            // A failed check posts only this error event; no task is written and no close event is
            // posted.
            errorEvent.setValue(new OneShot<>(BrightnessModeErrorReason.UNKNOWN));
            return;
        }

        // The state and flag are concatenated directly, so "0" and "1" give "01". Its encoded form
        // is both the task's data and the basis of its id.
        String data = stateStr + flagStr;
        String sign = ByteUtils.encode(data);

        FilamentModel task = new FilamentModel(taskType);
        task.addField(new FieldValue("field1", stateStr));
        task.addField(new FieldValue("field2", flagStr));
        task.setDescription(buildLabel());
        task.setData(sign);
        task.setTaskId(taskRepository.buildId(taskType, sign));
        
        // Without an existing item id from getText(), a random id is created and the task
        // inserted; with one, that id is reused and the stored item updated.
        if (getText() == null) {
            task.setItemId(IdGenerator.randomUuid());
            taskRepository.insert(task);
        } else {
            task.setItemId(getText());
            taskRepository.update(getText(), task);
        }
        closeEvent.setValue(new OneShot<>(BrightnessModeCloseAction.SAVE_AND_CLOSE));
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(BrightnessModeCloseAction.CANCEL_AND_CLOSE));
    }

    /**
     * Produces "<mode entry> : <flag text>". The state is used as an index into brightnessModes,
     * so "0" picks the first entry. A null, non-numeric or out-of-range state is logged and
     * replaced by "???".
     */
    private String buildLabel() {
        String result;
        ResourceProvider strings = AppCore.getInstance().getResourceProvider();

        String[] brightnessModes = strings.getStringArray(ArrayIds.brightnessModes);
        try {
            result = brightnessModes[Integer.parseInt(Objects.requireNonNull(stateInput.getValue()))];
        } catch (Exception exception) {
            AppCore.logException(exception);
            result = "???";
        }

        String flagLabel = strings.getString(ResourceIds8.flagDisabled);
        // The enabled text needs the flag to be exactly "1"; anything else, including null, gives
        // the disabled text.
        if ("1".equals(flagInput.getValue())) {
            flagLabel = strings.getString(ResourceIds8.flagEnabled);
        }
        return result + " : " + flagLabel;
    }

    public enum BrightnessModeCloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum BrightnessModeErrorReason {
        UNKNOWN
    }

    // Copies the stored state field into the editable state input.
    public static class BrightnessModeStateSync extends SourceMergeLiveData<String> {

        private final TaskCondBrightnessModeViewModel owner;
        
        public BrightnessModeStateSync(TaskCondBrightnessModeViewModel owner) {
            this.owner = owner;
            // Writes through owner.getStateInput(), which is this object itself, so loading a
            // profile replaces the edited state. A null field leaves the state unchanged.
            addSource(owner.stateLive, stateValue -> pushValue((FieldValue) stateValue));
        }

        private void pushValue(FieldValue stateValue) {
            if (stateValue != null) {
                owner.getStateInput().setValue(stateValue.getValue());
            }
        }
    }

    // Copies the stored flag field into the editable flag input.
    public static class BrightnessModeFlagSync extends SourceMergeLiveData<String> {

        private final TaskCondBrightnessModeViewModel owner;
        
        public BrightnessModeFlagSync(TaskCondBrightnessModeViewModel owner) {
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
