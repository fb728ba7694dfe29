/*
 * Reuses TaskSoundLevel4ViewModel with its own task id and STREAM_VOICE_CALL, so the level and
 * range are read from that stream and saves are filed under that id.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.media.AudioManager;

import unnamed.ProfileRepository;
import unnamed.TaskType;

/**
 * Editor state for a voice call volume task: the sound-level editor on the voice call stream.
 */
public class TaskSoundLevel7ViewModel extends TaskSoundLevel4ViewModel {

    public static final int taskType = TaskType.TASK_SOUND_LEVEL_7.id;

    public TaskSoundLevel7ViewModel(ProfileRepository repository) {
        super(repository, taskType, AudioManager.STREAM_VOICE_CALL);
    }
}
