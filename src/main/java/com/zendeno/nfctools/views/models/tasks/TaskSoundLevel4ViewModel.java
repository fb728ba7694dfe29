/*
 * Reads the stream's current and maximum volume from AudioManager at construction and seeds the
 * level input with the current one. A loaded task's field1 then replaces it through
 * VolumeObserver. LabelObserver turns every level into display text. onSave stores the level as
 * field1, description and value under taskId, updating or adding the task depending on getText().
 * Subclasses change only taskId and stream, through the three-argument constructor.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.content.Context;
import android.media.AudioManager;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

/**
 * Editor state for a system volume task, shaped like the other sound-level view models. The
 * chosen level is stored as a decimal string in field1. The notification, dial tone and voice call
 * volume tasks (5 to 7) are the same editor on their own stream.
 */
public class TaskSoundLevel4ViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_SOUND_LEVEL_4.id;

    // The task saved and the audio stream whose level it sets
    public final int taskId;
    /**
     * One of the AudioManager STREAM_ constants; the one-argument constructor uses STREAM_SYSTEM.
     */
    public final int stream;

    /**
     * These defaults stay in place if AudioManager is unavailable.
     */
    public int currentVolume = 0;
    public int maxVolume = 15;

    // Field order matters: each source below must exist before the one that observes it.
    public LiveData<FieldValue> savedValue = LiveDataTransformationsKt.map(result,
            input -> input != null ? ((FilamentModel) input).getField("field1") : null);
    /**
     * Written in two places here: loadVolumes seeds it, and VolumeObserver replaces it whenever a
     * saved level arrives.
     */
    public SourceMergeLiveData<Integer> volumeData = new VolumeObserver(this);
    /**
     * A plain value holder, set once by loadVolumes and not derived from the saved task.
     */
    public VersionedLiveData<Integer> maxVolumeData = new VersionedLiveData<>();
    public SourceMergeLiveData<String> labelData = new LabelObserver(this);

    public enum ErrorAction {
        UNKNOWN
    }

    public enum ResultAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public VersionedLiveData<OneShot<ErrorAction>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<ResultAction>> closeEvent = new VersionedLiveData<>();

    public TaskSoundLevel4ViewModel(ProfileRepository repository) {
        this(repository, taskType, AudioManager.STREAM_SYSTEM);
    }

    public TaskSoundLevel4ViewModel(ProfileRepository repository, int taskId, int stream) {
        super(repository);
        this.taskId = taskId;
        this.stream = stream;
        // Field initializers have already run at this point, so volumeData and maxVolumeData exist
        // when loadVolumes writes them.
        loadVolumes();
    }

    private void loadVolumes() {
        // Both reads use the stream chosen by the constructor, so each subclass seeds its own
        // level and range.
        AudioManager am = (AudioManager) AppCore.getInstance().getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            currentVolume = am.getStreamVolume(stream);
            maxVolume = am.getStreamMaxVolume(stream);
        }
        // Seeds the input with the live level until a saved value, if any, overrides it.
        volumeData.setValue(currentVolume);
        maxVolumeData.setValue(maxVolume);
    }

    public LiveData<OneShot<ErrorAction>> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<OneShot<ResultAction>> getCloseEvent() {
        return closeEvent;
    }

    public VersionedLiveData<Integer> getVolumeData() {
        return volumeData;
    }

    public VersionedLiveData<String> getLabelData() {
        return labelData;
    }

    public VersionedLiveData<Integer> getMaxVolumeData() {
        return maxVolumeData;
    }

    /**
     * A null level emits UNKNOWN and stores nothing. Description and value are both the level.
     */
    public void onSave() {
        Integer volume = volumeData.getValue();
        if (volume == null) {
            // loadVolumes always leaves a non-null level, so this branch is reached only if a null
            // is written into volumeData later.
            errorEvent.setValue(new OneShot<>(ErrorAction.UNKNOWN));
            return;
        }
        // Example: a level of 7 is saved as the string "7" in field1, description and value.
        String level = String.valueOf(volume);

        FilamentModel task = new FilamentModel(taskId);
        task.addField(new FieldValue("field1", level));
        task.setDescription(level);
        task.setValue(level);
        task.setDetails(repository.buildDetails(taskId, level));
        // A non-null getText() is read as the id of the task under edit, so the save replaces that
        // task; otherwise the task gets a fresh UUID and goes through addTask.
        if (getText() != null) {
            task.setId(getText());
            repository.updateTask(getText(), task);
        } else {
            task.setId(IdGenerator.randomUuid());
            repository.addTask(task);
        }
        closeEvent.setValue(new OneShot<>(ResultAction.SAVE_AND_CLOSE));
    }

    public void onCancel() {
        closeEvent.setValue(new OneShot<>(ResultAction.CANCEL_AND_CLOSE));
    }

    // Copies the stored level into the input; a non-numeric one falls back to the live level
    public static class VolumeObserver extends SourceMergeLiveData<Integer> {
        public VolumeObserver(TaskSoundLevel4ViewModel viewModel) {
            addSource(viewModel.savedValue, value -> {
                if (value != null) {
                    int volume = viewModel.currentVolume;
                    try {
                        // Example: field1 "7" sets 7. Field1 "abc" logs the exception and keeps
                        // currentVolume, which still overwrites any level already chosen.
                        volume = Integer.parseInt(((FieldValue) value).getValue());
                    } catch (NumberFormatException e) {
                        AppCore.logException(e);
                    }
                    viewModel.volumeData.setValue(volume);
                }
            });
        }
    }

    // Keeps the label in step with the level
    public static class LabelObserver extends SourceMergeLiveData<String> {
        public LabelObserver(TaskSoundLevel4ViewModel viewModel) {
            addSource(viewModel.volumeData, volume -> {
                if (volume != null) {
                    // Rebuilt on every level change as the resource string, a space, then the
                    // number, so level 7 ends in " 7".
                    viewModel.labelData.setValue(AppCore.getInstance().getResourceProvider()
                            .getString(ResourceIds8.sound_level_label) + " " + volume);
                }
            });
        }
    }
}
