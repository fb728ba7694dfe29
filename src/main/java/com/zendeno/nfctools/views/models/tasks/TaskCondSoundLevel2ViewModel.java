/*
 * Backs the editor for a sound-level condition task. The loaded task in result is mapped to its
 * field1, field2 and field3 entries, and helper classes copy these into the editable selectedItem,
 * level and flag, with levelText following level. The constructor seeds level and maxLevel from
 * the music stream. onSave validates the three values, stores a FilamentModel through the
 * repository and emits a close event. Field initializers run in declaration order, so the sources
 * sit above the helpers that read them.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.content.Context;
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
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskCondSoundLevel2ViewModel extends BaseViewModel {
    /**
     * Task type id stamped on every saved FilamentModel and used when asking the repository for
     * its label.
     */
    public static final int taskType = TaskType.TASK_COND_IS_SOUND_LEVEL_2.value;

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE;
    }

    /**
     * UNKNOWN is the only kind; onSave emits it whenever an input is missing.
     */
    public enum ErrorKind {
        UNKNOWN;
    }

    /**
     * These defaults are kept if no AudioManager is returned. currentVolume is also LevelParser's
     * fallback for a stored level that is not a number.
     */
    public int currentVolume = 1;
    public int minVolume = 1;
    public int maxVolume = 100;

    /**
     * A null task yields null, which the helpers skip, so the editable values keep what they
     * already hold.
     */
    public LiveData<FieldValue> selectedItemSource = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel task = (FilamentModel) input;
        if (task != null) {
            return task.getField("field1");
        } else {
            return null;
        }
    });

    public LiveData<FieldValue> levelSource = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel task = (FilamentModel) input;
        if (task != null) {
            return task.getField("field2");
        } else {
            return null;
        }
    });

    public LiveData<FieldValue> flagSource = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel task = (FilamentModel) input;
        if (task != null) {
            return task.getField("field3");
        } else {
            return null;
        }
    });

    /**
     * Each helper reads fields declared above it, either the sources or level; moving one higher
     * would pass null to addSource.
     */
    public SourceMergeLiveData<String> selectedItem = new SelectedItemMirror(this);
    public SourceMergeLiveData<Integer> level = new LevelParser(this);
    /**
     * Stores maxVolume while it is still 100; initVolumes later replaces it with the stream
     * maximum.
     */
    public VersionedLiveData<Integer> maxLevel = new MaxLevelInit(this);
    public VersionedLiveData<String> levelText = new LevelTextSync(this);
    public SourceMergeLiveData<String> flag = new FlagSync(this);
    public VersionedLiveData<OneShot<ErrorKind>> errorEvents = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<CloseAction>> closeEvents = new VersionedLiveData<>();

    public TaskCondSoundLevel2ViewModel(ProfileRepository repository) {
        super(repository);
        // Runs after every field initializer, so level and maxLevel already exist when initVolumes
        // writes to them.
        initVolumes();
    }

    private void initVolumes() {
        AudioManager audio = (AudioManager) AppCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int i = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            maxVolume = i;
        }
        // Clamps only from below: a muted stream reporting 0 starts the level at 1.
        if (currentVolume < minVolume) {
            currentVolume = minVolume;
        }

        level.setValue(currentVolume);
        maxLevel.setValue(maxVolume);
    }

    private String buildSummary() {
        ResourceProvider res = AppCore.getInstance().getResourceProvider();
        String[] actions = res.getStringArray(ArrayIds.task2_condition_sound_level_modes);

        String action;
        // selectedItem is an index held as text, so "0" picks the first mode. A null value,
        // non-numeric text or an out-of-range index all fall through to "???".
        try {
            action = actions[Integer.parseInt(Objects.requireNonNull(selectedItem.getValue()))];
        } catch (Exception e) {
            AppCore.logException(e);
            action = "???";
        }

        int noNfc = ResourceIds8.task2_condition_sound_level_read_nfc_no;
        String nfcFlag = res.getString(noNfc);
        // Only "1" selects the yes string; null or "0" keep the no string.
        if ("1".equals(flag.getValue())) {
            nfcFlag = res.getString(ResourceIds8.task2_condition_sound_level_read_nfc_yes);
        }

        // For example, selectedItem "1", level 7 and flag "1" give actions[1], " 7", a newline and
        // then the yes string.
        return action + " " + level.getValue() + "\n" + nfcFlag;
    }

    // Accessors used by the helper LiveData classes
    public static SourceMergeLiveData<String> getFlagOf(TaskCondSoundLevel2ViewModel model) {
        return model.flag;
    }

    public static int getCurrentVolumeOf(TaskCondSoundLevel2ViewModel model) {
        return model.currentVolume;
    }

    public static int getMaxVolumeOf(TaskCondSoundLevel2ViewModel model) {
        // Read by MaxLevelInit during field initialization, when this value is still 100.
        return model.maxVolume;
    }

    public static LiveData<FieldValue> getSelectedItemSourceOf(TaskCondSoundLevel2ViewModel model) {
        return model.selectedItemSource;
    }

    public static LiveData<FieldValue> getLevelSourceOf(TaskCondSoundLevel2ViewModel model) {
        return model.levelSource;
    }

    public static LiveData<FieldValue> getFlagSourceOf(TaskCondSoundLevel2ViewModel model) {
        return model.flagSource;
    }

    public static SourceMergeLiveData<Integer> getLevelOf(TaskCondSoundLevel2ViewModel model) {
        return model.level;
    }

    public static VersionedLiveData<String> getLevelTextOf(TaskCondSoundLevel2ViewModel model) {
        return model.levelText;
    }

    public static SourceMergeLiveData<String> getSelectedItemOf(TaskCondSoundLevel2ViewModel model) {
        return model.selectedItem;
    }

    public VersionedLiveData<String> getSelectedItemInput() {
        return selectedItem;
    }

    public VersionedLiveData<Integer> getLevelInput() {
        return level;
    }

    public VersionedLiveData<Integer> getMaxLevelOutput() {
        return maxLevel;
    }

    public VersionedLiveData<String> getLevelTextOutput() {
        return levelText;
    }

    public VersionedLiveData<String> getFlagInput() {
        return flag;
    }

    public LiveData<OneShot<ErrorKind>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<OneShot<CloseAction>> getCloseEvents() {
        return closeEvents;
    }

    public int getMinVolume() {
        return minVolume;
    }

    public void onSave() {
        // Nulls become "" so a single isEmpty check covers both missing and empty input.
        String selectChoice = selectedItem.getValue() != null ? selectedItem.getValue() : "";
        Integer levelValue = level.getValue();
        String flagRead = flag.getValue() != null ? flag.getValue() : "";

        // A missing value stops the save: nothing reaches the repository and no close event is
        // sent.
        if (selectChoice.isEmpty() || levelValue == null || flagRead.isEmpty()) {
            errorEvents.setValue(new OneShot<>(ErrorKind.UNKNOWN));
            return;
        }

        String levelString = String.valueOf(levelValue);
        // For example, mode "2", level 7 and flag "0" give "2|7|0", which is stored as data and
        // used to look up the label.
        String modelId = selectChoice + "|" + levelString + "|" + flagRead;
        FilamentModel listItem = new FilamentModel(taskType);
        // These keys match those the source maps read, so a saved task loads back into the same
        // editable values.
        listItem.addField(new FieldValue("field1", selectChoice));
        listItem.addField(new FieldValue("field2", levelString));
        listItem.addField(new FieldValue("field3", flagRead));

        listItem.setDescription(buildSummary());
        listItem.setData(modelId);
        listItem.setLabel(repository.getTaskLabel(taskType, modelId));

        // A non-null text means an existing task is being edited, so it is updated under that id.
        // Otherwise the new task takes its id from IdGenerator.randomUuid().
        String currentText = getText();
        if (currentText != null) {
            listItem.setId(currentText);
            repository.updateTask(currentText, listItem);
        } else {
            listItem.setId(IdGenerator.randomUuid());
            repository.addTask(listItem);
        }

        // Sent only after the repository call, on both the update and the add path.
        closeEvents.setValue(new OneShot<>(CloseAction.SAVE_AND_CLOSE));
    }

    public void onCancel() {
        closeEvents.setValue(new OneShot<>(CloseAction.CANCEL_AND_CLOSE));
    }
}
