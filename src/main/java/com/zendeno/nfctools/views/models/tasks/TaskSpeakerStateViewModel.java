/*
 * Passes the speaker phone id to TaskSoundModeViewModel's two-argument constructor; save uses that
 * id for both the task and its details.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.ProfileRepository;
import unnamed.TaskType;

/**
 * View model for the speaker phone task: the sound mode editor, saving the speaker phone task.
 */
public class TaskSpeakerStateViewModel extends TaskSoundModeViewModel {

    public static final int taskType = TaskType.TASK_SPEAKER_PHONE.id;

    public TaskSpeakerStateViewModel(ProfileRepository repository) {
        super(repository, taskType);
    }
}
