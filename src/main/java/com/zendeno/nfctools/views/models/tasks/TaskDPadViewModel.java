/*
 * Backs an editor for a DPad task whose only input is an index, stored as field1 and synced into
 * valueBinder by DPadSync. save() uses that index to pick a label from dpadKeyLabels for the
 * description and a key name from dpadKeyCodes, converts the name to a numeric key code for the
 * data, and adds or updates the task. Cancel, save and failure are reported to observers as
 * OneShot values on actionEvents and errorEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.view.KeyEvent;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

public class TaskDPadViewModel
        extends BaseViewModel
{

    public enum DPadAction
    {

        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum DPadError
    {

        UNKNOWN
    }

    public static final int taskType = TaskType.TASK_DPAD.id;
    /**
     * Initialized before the constructor body, so DPadSync can subscribe to it there.
     */
    public LiveData valueOutput = LiveDataTransformationsKt.map(
        result, given -> {
            FilamentModel task = (FilamentModel) given;
            return task != null ? task.getField("field1") : null;
        });

    public SourceMergeLiveData valueBinder;
    public VersionedLiveData errorEvents;
    public VersionedLiveData actionEvents;

    public TaskDPadViewModel(ProfileRepository profileRepository)
    {
        super(profileRepository);
        valueBinder = new DPadSync(this);
        errorEvents = new VersionedLiveData();
        actionEvents = new VersionedLiveData();
    }


    public void cancel()
    {
        actionEvents.setValue(new OneShot(DPadAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActionEvents()
    {
        return actionEvents;
    }

    public LiveData getErrorEvents()
    {
        return errorEvents;
    }

    public VersionedLiveData getValueBinder()
    {
        return valueBinder;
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
        // A null or empty selection gets the same UNKNOWN error that a parse failure gets below.
        if (s.isEmpty())
        {
            errorEvents.setValue(new OneShot(DPadError.UNKNOWN));
            return;
        }
        // The two arrays are used as parallel lists: one index selects both a display label and a
        // key name, so they must keep the same length and order.
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
        String[] resourcesN = resourceProvider.getStringArray(ArrayIds.dpadKeyLabels);
        String[] resourcesL = resourceProvider.getStringArray(ArrayIds.dpadKeyCodes);

        // Any exception in this block, whether a bad index or a failure in the repository call,
        // becomes DPadError.UNKNOWN and no SAVE_AND_CLOSE is sent.
        try
        {
            // Example: value "3" takes resourcesN[3] as the description and resourcesL[3], turned
            // into its key code and written as decimal text, as the data.
            String n = resourcesN[Integer.parseInt(s)];
            // Key code resolved from its KeyEvent name
            String l = String.valueOf(KeyEvent.keyCodeFromString(resourcesL[Integer.parseInt(s)]));

            FilamentModel filamentModel = new FilamentModel(taskType);
            filamentModel.addField(new FieldValue("field1", s));
            filamentModel.setDescription(n);
            filamentModel.setData(l);

            filamentModel.setTaskInfo(taskRepository.buildTaskInfo(taskType, l));

            // Update reuses getText() as the id; a null getText() means a new task with a fresh
            // id.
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
            actionEvents.setValue(new OneShot(DPadAction.SAVE_AND_CLOSE));
        }
        catch (Exception e)
        {
            errorEvents.setValue(new OneShot(DPadError.UNKNOWN));
        }
    }


}
