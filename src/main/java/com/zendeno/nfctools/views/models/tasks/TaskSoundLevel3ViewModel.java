/*
 * Backs the editor for an alarm-stream volume task. On creation it reads the device's current and
 * maximum alarm volume and publishes them as the input value and upper bound. When a task is
 * loaded, VolumeInputObserver3 replaces the value with the stored level, and VolumeLabelObserver3
 * rebuilds the label from each value. save writes the level as a decimal string, adds or updates
 * the task and emits SAVE_AND_CLOSE; with no value it emits UNKNOWN.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.content.Context;
import android.media.AudioManager;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;

public class TaskSoundLevel3ViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_SOUND_LEVEL_3.id;

    /**
     * Defaults kept when no AudioManager is available; loadVolumes overwrites them otherwise.
     */
    public int currentVolume = 0;
    public int maxVolume = 15;
    /**
     * Must be declared before volumeInput, whose observer subscribes to it while being
     * constructed; field1 holds the saved level.
     */
    public LiveData<FieldValue> savedValue = LiveDataTransformationsKt.map(result, input -> volumeOf(input));

    public SourceMergeLiveData<Integer> volumeInput = new VolumeInputObserver3(this);

    /**
     * Runs during field setup, before the constructor body, so it first publishes the default 15
     * until loadVolumes sets the real maximum.
     */
    public VersionedLiveData<Integer> maxVolumeOutput = new VersionedLiveData<Integer>() {
        {
            this.setValue(getMaxVolume(TaskSoundLevel3ViewModel.this));
        }
    };

    /**
     * Declared after volumeInput because its observer subscribes to that field when constructed.
     */
    public VersionedLiveData<String> volumeLabel = new VolumeLabelObserver3(this);

    public enum ErrorType {
        UNKNOWN
    }

    public enum ScreenAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public VersionedLiveData<OneShot<ErrorType>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<ScreenAction>> closeEvent = new VersionedLiveData<>();

    public TaskSoundLevel3ViewModel(ProfileRepository repository) {
        super(repository);
        // Runs after every field initializer, so volumeInput and maxVolumeOutput already exist
        // here.
        loadVolumes();
    }

    private static FieldValue volumeOf(FilamentModel result) {
        if (result != null) return result.getField("field1");
        return null;
    }

    /**
     * Uses STREAM_ALARM; if the service lookup returns null, the defaults 0 and 15 are published
     * instead.
     */
    private void loadVolumes() {
        // We load current volume and max volume
        AudioManager am = (AudioManager) AppCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        if (am != null) {
            currentVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
            maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        }

        // Seeds the input with the live level; a saved value arriving later through savedValue
        // overrides it.
        volumeInput.setValue(currentVolume);
        maxVolumeOutput.setValue(maxVolume);
    }

    public static VersionedLiveData<String> getVolumeLabel(TaskSoundLevel3ViewModel m) {
        return m.volumeLabel;
    }

    public static int getCurrentVolume(TaskSoundLevel3ViewModel m) {
        return m.currentVolume;
    }

    public static int getMaxVolume(TaskSoundLevel3ViewModel m) {
        return m.maxVolume;
    }

    public static SourceMergeLiveData<Integer> getVolumeInput(TaskSoundLevel3ViewModel m) {
        return m.volumeInput;
    }

    public static LiveData<FieldValue> getSavedValue(TaskSoundLevel3ViewModel m) {
        return m.savedValue;
    }

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<OneShot<ScreenAction>> getCloseEvent() {
        return closeEvent;
    }

    public VersionedLiveData<Integer> getVolumeInputData() {
        return volumeInput;
    }

    public VersionedLiveData<String> getVolumeLabelData() {
        return volumeLabel;
    }

    public VersionedLiveData<Integer> getMaxVolumeData() {
        return maxVolumeOutput;
    }

    /**
     * Example: a value of 3 stores field1, description and content all as "3", with the size
     * computed for "3".
     */
    public void save() {
        Integer volume = volumeInput.getValue();
        if (volume != null) {
            String volume_tag = String.valueOf(volume);
            String content = volume_tag;

            FilamentModel task = new FilamentModel(taskType);
            task.addField(new FieldValue("field1", volume_tag));
            task.setDescription(volume_tag);
            task.setContent(content);
            task.setSize(taskRepository.computeSize(taskType, content));
            // A non-null text is the id of the task being edited, so it is updated in place;
            // otherwise a new random UUID is assigned and the task is added.
            if (getText() != null) {
                task.setId(getText());
                taskRepository.updateTask(getText(), task);
            } else {
                task.setId(IdGenerator.randomUuid());
                taskRepository.addTask(task);
            }
            closeEvent.setValue(new OneShot<>(ScreenAction.SAVE_AND_CLOSE));
        } else {
            // Reached only when volumeInput holds no value; nothing is written.
            errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
        }
    }

    public void cancelAndClose() {
        closeEvent.setValue(new OneShot<>(ScreenAction.CANCEL_AND_CLOSE));
    }

}
