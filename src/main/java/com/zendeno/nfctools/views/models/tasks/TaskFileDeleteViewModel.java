/*
 * Changes nothing in TaskFile2TtsViewModel's behaviour: it passes the delete-file id to the
 * parent's two-argument constructor, and every save uses that stored type.
 */
package com.zendeno.nfctools.views.models.tasks;

import unnamed.ProfileRepository;
import unnamed.TaskType;

/**
 * View model for the delete file task: the read file aloud editor (one text stored as field1 and
 * used unchanged as the description and the value) for its own task.
 */
public class TaskFileDeleteViewModel extends TaskFile2TtsViewModel {
    public static final int taskType = TaskType.TASK_FILE_DELETE.id;

    public TaskFileDeleteViewModel(ProfileRepository repository) {
        super(repository, taskType);
    }
}
