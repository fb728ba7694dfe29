/*
 * Edits a task condition made of a sound type, a volume level and a detail flag, and preloads the
 * level from a device audio stream. The three sources map each loaded model from result to one
 * stored field, and the observer inputs copy those fields in. levelText follows the level, and
 * maxLevelData holds the stream maximum. save checks the inputs, builds a record with a
 * pipe-joined data string and a summary, then inserts or updates it through the repository and
 * emits a close event. cancel only emits a close event.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.media.AudioManager;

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
import unnamed.StateLiveData;
import unnamed.TaskType;
import unnamed.UuidUtils;

public class TaskCondSoundLevel6ViewModel extends BaseViewModel {
    public static final int taskTypeId = TaskType.TASK_COND_IS_SOUND_LEVEL_6.id;
    public int currentLevel = 1;
    public int minLevel = 1;
    public int maxLevel = 100;
    /**
     * Each source gives null when no model is present. The sources are declared before the inputs
     * because the input constructors read these fields, and would get null if the order were
     * swapped.
     */
    public LiveData typeSource = LiveDataTransformationsKt.map(this.result, model -> field1Of((FilamentModel) model));
    public LiveData levelSource = LiveDataTransformationsKt.map(this.result, model -> field2Of((FilamentModel) model));
    public LiveData detailSource = LiveDataTransformationsKt.map(this.result, model -> field3Of((FilamentModel) model));
    public SourceMergeLiveData typeInput = new TaskCondSoundLevel6ViewModel$TypeObserver(this);
    public SourceMergeLiveData levelInput = new TaskCondSoundLevel6ViewModel$LevelObserver(this);
    public StateLiveData maxLevelData = new TaskCondSoundLevel6ViewModel$MaxLevelHolder(this);
    /**
     * Declared after levelInput because its constructor subscribes to levelInputOf(this), which
     * would still be null if this line came first.
     */
    public StateLiveData levelText = new TaskCondSoundLevel6ViewModel$LevelTextObserver(this);
    public SourceMergeLiveData detailInput = new TaskCondSoundLevel6ViewModel$DetailObserver(this);
    public StateLiveData errorEvent = new StateLiveData();
    public StateLiveData closeEvent = new StateLiveData();

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE;

        /**
         * Returns a new array on each call, listing both actions in declaration order.
         */
        public static CloseAction[] allValues() {
            return new CloseAction[]{SAVE_AND_CLOSE, CANCEL_AND_CLOSE};
        }
    }

    public enum ErrorType {
        UNKNOWN;

        public static ErrorType[] allValues() {
            return new ErrorType[]{UNKNOWN};
        }
    }

    public TaskCondSoundLevel6ViewModel(ProfileRepository repo) {
        super(repo);
        // Runs after every field initializer, so the inputs and holders already exist when
        // loadVolume writes to them.
        loadVolume();
    }

    /**
     * Without the audio service, the defaults of 1 and 100 are published unchanged.
     */
    private void loadVolume() {
        Object systemService = AppCore.getInstance().getApplicationContext().getSystemService("audio");
        if (systemService != null) {
            AudioManager audioManager = (AudioManager) systemService;
            // stream 8: AudioManager.STREAM_DTMF
            this.currentLevel = audioManager.getStreamVolume(8);
            this.maxLevel = audioManager.getStreamMaxVolume(8);
        }
        // Clamps the level from below: a muted stream reading 0 is raised to minLevel 1, and both
        // currentLevel and the input get 1. There is no upper clamp.
        int i = this.currentLevel;
        int i2 = this.minLevel;
        if (i < i2) {
            this.currentLevel = i2;
            i = i2;
        }
        // This also drives levelText through its observer. A level stored in a loaded model may
        // later replace this value.
        this.levelInput.setValue(Integer.valueOf(i));
        this.maxLevelData.setValue(Integer.valueOf(this.maxLevel));
    }

    /**
     * These field keys match the ones save writes, so a saved record reads back into the same
     * inputs.
     */
    public static FieldValue field1Of(FilamentModel f) {
        if (f != null) {
            return f.getField("field1");
        }
        return null;
    }

    public static FieldValue field2Of(FilamentModel f) {
        if (f != null) {
            return f.getField("field2");
        }
        return null;
    }

    public static FieldValue field3Of(FilamentModel f) {
        if (f != null) {
            return f.getField("field3");
        }
        return null;
    }

    /**
     * The static accessors let the observer classes reach this instance's fields.
     */
    public static SourceMergeLiveData detailInputOf(TaskCondSoundLevel6ViewModel model) {
        return model.detailInput;
    }

    public static int currentLevelOf(TaskCondSoundLevel6ViewModel model) {
        return model.currentLevel;
    }

    public static int maxLevelOf(TaskCondSoundLevel6ViewModel model) {
        return model.maxLevel;
    }

    public static LiveData typeSourceOf(TaskCondSoundLevel6ViewModel model) {
        return model.typeSource;
    }

    public static LiveData levelSourceOf(TaskCondSoundLevel6ViewModel model) {
        return model.levelSource;
    }

    public static LiveData detailSourceOf(TaskCondSoundLevel6ViewModel model) {
        return model.detailSource;
    }

    public static SourceMergeLiveData levelInputOf(TaskCondSoundLevel6ViewModel model) {
        return model.levelInput;
    }

    public static StateLiveData levelTextOf(TaskCondSoundLevel6ViewModel model) {
        return model.levelText;
    }

    public static SourceMergeLiveData typeInputOf(TaskCondSoundLevel6ViewModel model) {
        return model.typeInput;
    }

    /**
     * Example: type "2", level 5 and detail "1" give the third entry of condSoundValues, then "
     * 5", a newline and the detailEnabled string. Any detail other than "1" uses detailDefault.
     */
    private String buildSummary() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
        String[] listCondValueSound = resourceProvider.getStringArray(ArrayIds.condSoundValues);
        String listValueSound;
        try {
            // A null type, non-numeric text or an index outside the array all land in the catch
            // and yield "???", so the summary never stops save.
            String typeInputValue = (String) this.typeInput.getValue();
            Objects.requireNonNull(typeInputValue);
            listValueSound = listCondValueSound[Integer.parseInt(typeInputValue)];
        } catch (Exception e) {
            AppCore.logException(e);
            listValueSound = "???";
        }
        String soundStart = resourceProvider.getString(ResourceIds8.detailDefault);
        if ("1".equals(this.detailInput.getValue())) {
            soundStart = resourceProvider.getString(ResourceIds8.detailEnabled);
        }
        return listValueSound + " " + this.levelInput.getValue() + "\n" + soundStart;
    }

    public StateLiveData<Integer> getLevelInput() {
        return this.levelInput;
    }

    public StateLiveData<String> getLevelText() {
        return this.levelText;
    }

    public StateLiveData<Integer> getMaxLevel() {
        return this.maxLevelData;
    }

    public int getMinLevel() {
        return this.minLevel;
    }

    public StateLiveData<String> getTypeInput() {
        return this.typeInput;
    }

    public StateLiveData<String> getDetailInput() {
        return this.detailInput;
    }

    public void save() {
        // A missing type or detail becomes "", so one emptiness check covers both null and empty.
        // Any gap emits ErrorType.UNKNOWN and nothing is saved.
        String type = this.typeInput.getValue() != null ? (String) this.typeInput.getValue() : "";
        Integer level = (Integer) this.levelInput.getValue();
        String detail = this.detailInput.getValue() != null ? (String) this.detailInput.getValue() : "";
        if (type.isEmpty() || level == null || detail.isEmpty()) {
            this.errorEvent.setValue(new OneShot(ErrorType.UNKNOWN));
            return;
        }
        String levelStr = String.valueOf(level);
        // The data string joins the three values with "|", such as "0|5|1". The repository key is
        // derived from the task type id and this string.
        StringBuilder flatStringBuilder = new StringBuilder(type);
        flatStringBuilder.append("|");
        flatStringBuilder.append(levelStr);
        flatStringBuilder.append("|");
        flatStringBuilder.append(detail);
        String flatString = flatStringBuilder.toString();
        int i = taskTypeId;
        FilamentModel taskCondIsSoundLevel6 = new FilamentModel(i);
        taskCondIsSoundLevel6.addField(new FieldValue("field1", type));
        taskCondIsSoundLevel6.addField(new FieldValue("field2", levelStr));
        taskCondIsSoundLevel6.addField(new FieldValue("field3", detail));
        taskCondIsSoundLevel6.setDescription(buildSummary());
        taskCondIsSoundLevel6.setData(flatString);
        taskCondIsSoundLevel6.setKey(this.repository.createKey(i, flatString));
        // A non-null getText() becomes the uuid of an existing record, and that record is updated.
        // Otherwise a new random uuid is assigned and the record is inserted.
        if (getText() != null) {
            taskCondIsSoundLevel6.setUuid(getText());
            this.repository.update(getText(), taskCondIsSoundLevel6);
        } else {
            taskCondIsSoundLevel6.setUuid(UuidUtils.randomUuid());
            this.repository.insert(taskCondIsSoundLevel6);
        }
        // The close event is set only after the repository call returns, and never on the error
        // path.
        this.closeEvent.setValue(new OneShot(CloseAction.SAVE_AND_CLOSE));
    }

    /**
     * Writes nothing to the repository and only signals the view to close.
     */
    public void cancel() {
        this.closeEvent.setValue(new OneShot(CloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<TaskCondSoundLevel6ViewModel.CloseAction>> getCloseEvent() {
        return this.closeEvent;
    }

    public LiveData<OneShot<TaskCondSoundLevel6ViewModel.ErrorType>> getErrorEvent() {
        return this.errorEvent;
    }
}
