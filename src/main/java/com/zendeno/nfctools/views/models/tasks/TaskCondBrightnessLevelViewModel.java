/*
 * Edits a brightness-level condition task with three fields: a state, a numeric level and a flag.
 * Fields mapped out of the loaded profile pass through sync objects into stateInput, levelInput
 * and flagInput. levelInput in turn feeds levelText, so a level shows up as both a number and
 * text. The constructor seeds the level with 100 and the upper bound with 255 before any profile
 * arrives. save checks all three inputs, writes the fields and a pipe-joined data string, inserts
 * or updates depending on getText(), and then posts a close event.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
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

public class TaskCondBrightnessLevelViewModel extends BaseViewModel {
    /**
     * Serves both as the seed for levelInput and as the fallback when a stored level is not a
     * number.
     */
    public int defaultLevel = 100;
    /**
     * Published to the screen through maxLevelInput, with getMinLevel giving 0 as the lower end.
     * save stores whatever integer levelInput holds.
     */
    public int maxLevel = 255;
    public static final int taskType = TaskType.TASK_COND_IS_BRIGHTNESS_LEVEL.id;
    
    public LiveData<FieldValue> stateLive = LiveDataTransformationsKt.map(super.result, (FilamentModel profile) -> (profile != null) ? profile.getField("field1") : null);
    public LiveData<FieldValue> levelLive = LiveDataTransformationsKt.map(super.result, (FilamentModel profile) -> (profile != null) ? profile.getField("field2") : null);
    public LiveData<FieldValue> flagLive = LiveDataTransformationsKt.map(super.result, (FilamentModel profile) -> (profile != null) ? profile.getField("field3") : null);
    
    public SourceMergeLiveData<String> stateInput = new BrightnessLevelValueSync(this);
    /**
     * Declaration order matters. levelInput must exist before levelText, whose constructor
     * subscribes to owner.levelInput. maxLevel must already be 255 when BrightnessLevelMaxInput
     * reads it.
     */
    public SourceMergeLiveData<Integer> levelInput = new BrightnessLevelParser(this);
    public VersionedLiveData<Integer> maxLevelInput = new BrightnessLevelMaxInput(this);
    public VersionedLiveData<String> levelText = new BrightnessLevelTextSync(this);
    public SourceMergeLiveData<String> flagInput = new BrightnessLevelFlagSync(this);
    
    public VersionedLiveData<OneShot<BrightnessLevelErrorReason>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<BrightnessLevelCloseAction>> closeEvent = new VersionedLiveData<>();

    public TaskCondBrightnessLevelViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
        // Runs after every field initializer, so levelInput and maxLevelInput already exist here.
        // A profile loaded later replaces the seeded level through BrightnessLevelParser.
        applyDefaults();
    }

    public VersionedLiveData<Integer> getLevelInput() {
        return levelInput;
    }

    public VersionedLiveData<String> getLevelText() {
        return levelText;
    }

    public VersionedLiveData<Integer> getMaxLevelInput() {
        return maxLevelInput;
    }

    public int getMinLevel() {
        return 0;
    }

    public LiveData<OneShot<BrightnessLevelErrorReason>> getErrorEvent() {
        return errorEvent;
    }

    public VersionedLiveData<String> getStateInput() {
        return stateInput;
    }

    public VersionedLiveData<String> getFlagInput() {
        return flagInput;
    }

    public LiveData<OneShot<BrightnessLevelCloseAction>> getCloseEvent() {
        return closeEvent;
    }

    public void save() {
        String stateStr = stateInput.getValue() != null ? stateInput.getValue() : "";
        Integer level = levelInput.getValue();
        String flagStr = flagInput.getValue() != null ? flagInput.getValue() : "";
        
        // level is checked for null on its own because it is an Integer; the two string inputs
        // were already mapped from null to "".
        if (stateStr.isEmpty() || level == null || flagStr.isEmpty()) {
            errorEvent.setValue(new OneShot<>(BrightnessLevelErrorReason.UNKNOWN));
            return;
        }

        String levelStr = String.valueOf(level);
        // This data string is not encoded. For example, state "2", level 100 and flag "1" give
        // "2|100|1", which is stored as data and passed to buildId.
        String data = stateStr + "|" + levelStr + "|" + flagStr;

        FilamentModel task = new FilamentModel(taskType);
        task.addField(new FieldValue("field1", stateStr));
        task.addField(new FieldValue("field2", levelStr));
        task.addField(new FieldValue("field3", flagStr));
        task.setDescription(buildLabel());
        task.setData(data);
        task.setTaskId(taskRepository.buildId(taskType, data));
        
        // A null getText() means a new task with a random id to insert. Otherwise the existing id
        // is kept and that item is updated.
        if (getText() == null) {
            task.setItemId(IdGenerator.randomUuid());
            taskRepository.insert(task);
        } else {
            task.setItemId(getText());
            taskRepository.update(this.getText(), task);
        }
        closeEvent.setValue(new OneShot<>(BrightnessLevelCloseAction.SAVE_AND_CLOSE));
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(BrightnessLevelCloseAction.CANCEL_AND_CLOSE));
    }

    /**
     * Produces "<state entry> <level>", a line break, then the flag text. For example, state "0",
     * level 100 and flag "0" give the first brightnessLevelStates entry, " 100", a newline and the
     * disabled text. A null, non-numeric or out-of-range state is logged and becomes "???".
     */
    private String buildLabel() {
        String result;
        ResourceProvider strings = AppCore.getInstance().getResourceProvider();

        String[] brightnessLevels = strings.getStringArray(ArrayIds.brightnessLevelStates);
        try {
            result = brightnessLevels[Integer.parseInt(Objects.requireNonNull(stateInput.getValue()))];
        } catch (Exception exception) {
            AppCore.logException(exception);
            result = "???";
        }

        String flagLabel = strings.getString(ResourceIds8.flagDisabled);
        // Any flag other than the exact text "1" keeps the disabled label.
        if ("1".equals(flagInput.getValue())) {
            flagLabel = strings.getString(ResourceIds8.flagEnabled);
        }
        // save only calls this after confirming levelInput is non-null, so the level always prints
        // as a number here.
        result = result + " " + levelInput.getValue();
        return result + "\n" + flagLabel;
    }

    // Seeds the level and its upper bound before any stored task is loaded.
    private void applyDefaults() {
        levelInput.setValue(defaultLevel);
        maxLevelInput.setValue(maxLevel);
    }
    
    public enum BrightnessLevelCloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum BrightnessLevelErrorReason {
        UNKNOWN
    }
    
    // Copies the stored state field into the editable state input.
    public static class BrightnessLevelValueSync extends SourceMergeLiveData {
        private final TaskCondBrightnessLevelViewModel owner;

        public BrightnessLevelValueSync(TaskCondBrightnessLevelViewModel owner) {
            this.owner = owner;
            addSource(owner.stateLive, obj -> pushValue((FieldValue) obj));
        }

        private void pushValue(FieldValue obj) {
            if (obj != null) {
                owner.getStateInput().setValue(obj.getValue());
            }
        }
    }

    // Parses the stored level, falling back to the default level when it is not a number.
    public static class BrightnessLevelParser extends SourceMergeLiveData {
        private final TaskCondBrightnessLevelViewModel owner;

        public BrightnessLevelParser(TaskCondBrightnessLevelViewModel owner) {
            this.owner = owner;
            addSource(owner.levelLive, obj -> pushLevel((FieldValue) obj));
        }

        private void pushLevel(FieldValue obj) {
            if (obj != null) {
                // A null field is skipped and leaves the current level. Stored text such as "abc"
                // or "" throws NumberFormatException, which is logged, and the default 100 is set
                // instead.
                final int fallback = owner.defaultLevel;
                int parsed = fallback;
                try {
                    parsed = Integer.parseInt(obj.getValue());
                } catch (NumberFormatException exception) {
                    AppCore.logException(exception);
                }
                owner.getLevelInput().setValue(parsed);
            }
        }
    }

    /**
     * Has no source, so after taking owner.maxLevel at construction it changes only when set
     * directly, as applyDefaults does with the same 255.
     */
    public static class BrightnessLevelMaxInput extends VersionedLiveData<Integer> {
        private final TaskCondBrightnessLevelViewModel owner;

        public BrightnessLevelMaxInput(TaskCondBrightnessLevelViewModel owner) {
            this.owner = owner;
            setValue(owner.maxLevel);
        }
    }

    // Keeps a text copy of the current level.
    public static class BrightnessLevelTextSync extends SourceMergeLiveData {
        private final TaskCondBrightnessLevelViewModel owner;

        public BrightnessLevelTextSync(TaskCondBrightnessLevelViewModel owner) {
            this.owner = owner;
            // Every change to levelInput, whether from the seed, a loaded profile or the screen,
            // is mirrored here as decimal text. For example, 100 becomes "100"; a null level
            // leaves the text as it was.
            addSource(owner.levelInput, obj -> pushText((Integer) obj));
        }

        private void pushText(Integer obj) {
            if (obj != null) {
                owner.getLevelText().setValue(String.valueOf(obj));
            }
        }
    }

    // Copies the stored flag field into the editable flag input.
    public static class BrightnessLevelFlagSync extends SourceMergeLiveData {
        private final TaskCondBrightnessLevelViewModel owner;

        public BrightnessLevelFlagSync(TaskCondBrightnessLevelViewModel owner) {
            this.owner = owner;
            addSource(owner.flagLive, obj -> pushValue((FieldValue) obj));
        }

        private void pushValue(FieldValue obj) {
            if (obj != null) {
                owner.getFlagInput().setValue(obj.getValue());
            }
        }
    }
}
