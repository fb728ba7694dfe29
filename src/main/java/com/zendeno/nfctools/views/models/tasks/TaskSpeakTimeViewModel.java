/*
 * Passes the speak time id to TaskSoundModeViewModel's two-argument constructor; save uses that id
 * for both the task and its details.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.ProfileRepository;
import unnamed.TaskType;

/**
 * View model for the speak time task: the sound mode editor, saving the speak time task.
 */
public class TaskSpeakTimeViewModel extends TaskSoundModeViewModel {

    public static final int taskType = TaskType.TASK_MISC_SPEAK_TIME.id;

    public TaskSpeakTimeViewModel(ProfileRepository repository) {
        super(repository, taskType);
    }
}
