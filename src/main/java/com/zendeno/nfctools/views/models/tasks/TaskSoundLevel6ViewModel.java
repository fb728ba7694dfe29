/*
 * Reuses TaskSoundLevel4ViewModel with its own task id and STREAM_DTMF, so the level and range are
 * read from that stream and saves are filed under that id.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.media.AudioManager;

import unnamed.ProfileRepository;
import unnamed.TaskType;

/**
 * Editor state for a dial tone volume task: the sound-level editor on the dial tone stream.
 */
public class TaskSoundLevel6ViewModel extends TaskSoundLevel4ViewModel {

    public static final int taskType = TaskType.TASK_SOUND_LEVEL_6.id;

    public TaskSoundLevel6ViewModel(ProfileRepository repository) {
        super(repository, taskType, AudioManager.STREAM_DTMF);
    }
}
