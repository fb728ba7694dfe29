/*
 * Reuses TaskSoundLevel4ViewModel with its own task id and STREAM_NOTIFICATION, so the level and
 * range are read from that stream and saves are filed under that id.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.media.AudioManager;

import unnamed.ProfileRepository;
import unnamed.TaskType;

/**
 * Editor state for a notification volume task: the sound-level editor on the notification stream.
 */
public class TaskSoundLevel5ViewModel extends TaskSoundLevel4ViewModel {

    public static final int taskType = TaskType.TASK_SOUND_LEVEL_5.id;

    public TaskSoundLevel5ViewModel(ProfileRepository repository) {
        super(repository, taskType, AudioManager.STREAM_NOTIFICATION);
    }
}
