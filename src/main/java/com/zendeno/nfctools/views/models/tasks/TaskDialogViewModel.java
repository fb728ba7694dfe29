/*
 * Backs an editor for a dialog task with a title and a message. titleOutput and messageOutput
 * extract field1 and field2 from the loaded task, and TitleSync and MessageSync copy them into the
 * two binders. save() checks both texts, then stores them as fields, a two-line description and a
 * bracketed data string before adding or updating the task. The picker has one action per field,
 * so observers can tell which field a request concerns.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

public class TaskDialogViewModel
        extends BaseViewModel
{


    public enum DialogAction {

        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_TITLE,
        OPEN_VAR_PICKER_FOR_MESSAGE
    }

    public enum DialogError {

        TITLE_IS_EMPTY,
        MESSAGE_IS_EMPTY
    }

    public static final int taskType = TaskType.TASK_DIALOG.id;


    /**
     * Both outputs are initialized before the constructor body runs, so TitleSync and MessageSync
     * can subscribe to them there.
     */
    public LiveData titleOutput = LiveDataTransformationsKt.map(
        result, given -> {
            FilamentModel task = (FilamentModel) given;
            return task != null ? task.getField("field1") : null;
        });
    public LiveData messageOutput = LiveDataTransformationsKt.map(
        result, given -> {
            FilamentModel task = (FilamentModel) given;
            return task != null ? task.getField("field2") : null;
        });
    public SourceMergeLiveData titleBinder;
    public SourceMergeLiveData messageBinder;
    public VersionedLiveData errorEvents;
    public VersionedLiveData actionEvents;

    public TaskDialogViewModel(ProfileRepository profileRepository)
    {
        super(profileRepository);
        titleBinder = new TitleSync(this);
        messageBinder = new MessageSync(this);
        errorEvents = new VersionedLiveData();
        actionEvents = new VersionedLiveData();
    }

    public void cancel()
    {
        actionEvents.setValue(new OneShot(DialogAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActionEvents()
    {
        return actionEvents;
    }

    public LiveData getErrorEvents()
    {
        return errorEvents;
    }

    public VersionedLiveData getMessageBinder()
    {
        return messageBinder;
    }

    public VersionedLiveData getTitleBinder()
    {
        return titleBinder;
    }

    public void openVarPickerForMessage()
    {
        actionEvents.setValue(new OneShot(DialogAction.OPEN_VAR_PICKER_FOR_MESSAGE));
    }

    public void openVarPickerForTitle()
    {
        actionEvents.setValue(new OneShot(DialogAction.OPEN_VAR_PICKER_FOR_TITLE));
    }

    public void save()
    {
        String s;
        String s2;
        if (titleBinder.getValue() != null)
        {
            s = (String) titleBinder.getValue();
        }
        else
        {
            s = "";
        }
        if (messageBinder.getValue() != null)
        {
            s2 = (String) messageBinder.getValue();
        }
        else
        {
            s2 = "";
        }
        // Both checks run before returning, so an empty title and an empty message give two error
        // events in one call.
        boolean s_valid = true;
        if (s.isEmpty())
        {
            errorEvents.setValue(new OneShot(DialogError.TITLE_IS_EMPTY));
            s_valid = false;
        }
        if (s2.isEmpty())
        {
            errorEvents.setValue(new OneShot(DialogError.MESSAGE_IS_EMPTY));
            s_valid = false;
        }
        if (!s_valid)
        {
            return;
        }
        // Example: title "Hi" and message "Done" give data "[Hi]Done" and a description of "Hi", a
        // newline, then "Done".
        String s3 = "[" + s + "]" + s2;

        FilamentModel filamentModel = new FilamentModel(taskType);
        filamentModel.addField(new FieldValue("field1", s));
        filamentModel.addField(new FieldValue("field2", s2));
        filamentModel.setDescription(s + "\n" + s2);
        filamentModel.setData(s3);

        filamentModel.setTaskInfo(taskRepository.buildTaskInfo(taskType, s3));

        // Same id rule as the other task editors: reuse getText() and update, or create a random
        // id and add.
        if (getText() != null)
        {
            filamentModel.setId(getText());
            taskRepository.updateTask(getText(), filamentModel);
        }
        else
        {
            filamentModel.setId(DigestUtils.randomUuid());
            taskRepository.addTask(filamentModel);
        }
        actionEvents.setValue(new OneShot(DialogAction.SAVE_AND_CLOSE));
    }
}
