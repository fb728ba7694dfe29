/*
 * Backs an editor for a destination task made of one text. DestinationSync copies the loaded
 * field1 into valueBinder, and save() stores that same text as field1, description and data, then
 * adds or updates the task through taskRepository. Errors and picker, cancel or save requests are
 * emitted as OneShot values on errorEvents and actionEvents.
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

public class TaskDestinationViewModel
        extends BaseViewModel {


    public enum DestinationAction {

        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum DestinationError {

        FIELD_IS_EMPTY
    }

    public static final int taskType = TaskType.TASK_MISC_DESTINATION.id;

    public LiveData valueOutput = LiveDataTransformationsKt.map(
        result, given -> {
            FilamentModel task = (FilamentModel) given;
            return task != null ? task.getField("field1") : null;
        });
    public SourceMergeLiveData valueBinder;
    public VersionedLiveData errorEvents;
    public VersionedLiveData actionEvents;

    public TaskDestinationViewModel(ProfileRepository profileRepository)
    {
        super(profileRepository);
        valueBinder = new DestinationSync(this);
        errorEvents = new VersionedLiveData();
        actionEvents = new VersionedLiveData();
    }

    public void cancel()
    {
        actionEvents.setValue(new OneShot(DestinationAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActionEvents()
    {
        return actionEvents;
    }

    public VersionedLiveData getValueBinder()
    {
        return valueBinder;
    }

    public LiveData getErrorEvents()
    {
        return errorEvents;
    }

    public void openVarPicker()
    {
        actionEvents.setValue(new OneShot(DestinationAction.OPEN_VAR_PICKER));
    }

    public void save()
    {
        String s;

        if (valueBinder.getValue() != null)
        {
            s = (String) valueBinder.getValue();
        }
        else
        {
            s = "";
        }
        // A null binder value counts as empty here, so both cases give FIELD_IS_EMPTY and no save.
        if (s.isEmpty())
        {
            errorEvents.setValue(new OneShot(DestinationError.FIELD_IS_EMPTY));
            return;
        }

        // No transformation is applied: text "X" is stored unchanged in field1, the description,
        // the data and the buildTaskInfo input.
        FilamentModel filamentModel = new FilamentModel(taskType);
        filamentModel.addField(new FieldValue("field1", s));
        filamentModel.setDescription(s);
        filamentModel.setData(s);

        filamentModel.setTaskInfo(taskRepository.buildTaskInfo(taskType, s));

        // getText() decides between update and insert: a non-null value becomes the task id;
        // otherwise addTask gets a fresh id from DigestUtils.randomUuid().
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
        // Emitted only after the update or insert call has returned.
        actionEvents.setValue(new OneShot(DestinationAction.SAVE_AND_CLOSE));
    }
}
