/*
 * Backs an editor for a task holding a setting name, value and type. Three LiveData maps pull
 * field1, field2 and field3 out of the loaded task in result, and NameSync, ValueSync and
 * ExtraSync copy them into editable binders. save() reads the binders, validates them, builds a
 * FilamentModel with those fields, a pipe-joined data string and a three-line labelled
 * description, then adds or updates it through taskRepository. Results reach observers as OneShot
 * values on errorEvents and actionEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.ArrayIds;
import unnamed.DigestUtils;
import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

public class TaskConfigAdvSettingViewModel
        extends BaseViewModel
{

    public enum ConfigAction
    {

        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_SETTING_PICKER
    }

    public enum ConfigError
    {

        SETTING_NAME_IS_EMPTY,
        SETTING_VALUE_IS_EMPTY,
        UNKNOWN
    }

    public static final int taskType = TaskType.TASK_CONFIG_ADV_SETTING.id;

    /**
     * Field initializers run after the BaseViewModel constructor and before this class's
     * constructor body, so they read result as BaseViewModel left it and already exist when the
     * Sync objects subscribe to them.
     */
    public LiveData nameOutput = LiveDataTransformationsKt.map(
        result, given -> {
            FilamentModel task = (FilamentModel) given;
            return task != null ? task.getField("field1") : null;
        });
    public LiveData valueOutput = LiveDataTransformationsKt.map(
        result, given -> {
            FilamentModel task = (FilamentModel) given;
            return task != null ? task.getField("field2") : null;
        });
    public LiveData extraOutput = LiveDataTransformationsKt.map(
        result, given -> {
            FilamentModel task = (FilamentModel) given;
            return task != null ? task.getField("field3") : null;
        });
    /**
     * Each binder is created in the constructor; it is both filled from the loaded task and read
     * back by save() as the current text.
     */
    public SourceMergeLiveData nameBinder;
    public SourceMergeLiveData valueBinder;
    public SourceMergeLiveData extraBinder;
    public VersionedLiveData errorEvents;
    public VersionedLiveData actionEvents;

    public TaskConfigAdvSettingViewModel(ProfileRepository profileRepository)
    {
        super(profileRepository);
        nameBinder = new NameSync(this);
        valueBinder = new ValueSync(this);
        extraBinder = new ExtraSync(this);
        errorEvents = new VersionedLiveData();
        actionEvents = new VersionedLiveData();
    }

    public void cancel()
    {
        actionEvents.setValue(new OneShot(ConfigAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActionEvents()
    {
        return actionEvents;
    }

    public LiveData getErrorEvents()
    {
        return errorEvents;
    }

    public VersionedLiveData<String> getExtraBinder()
    {
        return extraBinder;
    }

    public VersionedLiveData<String> getNameBinder()
    {
        return nameBinder;
    }

    public VersionedLiveData<String> getValueBinder()
    {
        return valueBinder;
    }

    public void openSettingPicker()
    {
        actionEvents.setValue(new OneShot(ConfigAction.OPEN_SETTING_PICKER));
    }

    public void save()
    {
        String s;
        String s2;
        String s3;
        ResourceProvider resourceProvider;
        String s4;
        if (nameBinder.getValue() != null)
        {
            s = (String) nameBinder.getValue();
        }
        else
        {
            s = "";
        }
        if (valueBinder.getValue() != null)
        {
            s2 = (String) valueBinder.getValue();
        }
        else
        {
            s2 = "";
        }
        if (extraBinder.getValue() != null)
        {
            s3 = (String) extraBinder.getValue();
        }
        else
        {
            s3 = "";
        }
        // A missing type aborts before the name and value checks, so only UNKNOWN is reported even
        // if those are empty too.
        if (s3.isEmpty())
        {
            errorEvents.setValue(new OneShot(ConfigError.UNKNOWN));
            return;
        }
        // Name and value are checked independently, so one call can emit both errors before the
        // combined check below skips saving.
        if (s.isEmpty())
        {
            errorEvents.setValue(new OneShot(ConfigError.SETTING_NAME_IS_EMPTY));
        }
        if (s2.isEmpty())
        {
            errorEvents.setValue(new OneShot(ConfigError.SETTING_VALUE_IS_EMPTY));
        }
        if (!s.isEmpty() && !s2.isEmpty())
        {
            // Example: name "timeout", value "30" and type "1" give data "timeout|30|1", which is
            // also passed to buildTaskInfo.
            String s5 = s + "|" + s2 + "|" + s3;
            resourceProvider = AppCore.getInstance().getResourceProvider();
            try
            {
                // The type text is parsed as an index into settingTypeNames; a non-numeric or
                // out-of-range type is logged and shown as "???", and the save still goes ahead.
                s4 = resourceProvider.getStringArray(ArrayIds.settingTypeNames)[Integer.parseInt(s3)];
            }
            catch (Exception exception)
            {
                AppCore.logException(exception);
                s4 = "???";
            }
            // Each line of the description is a resource label, a space and a value; the last
            // shows the type's display name rather than its index, e.g. type "1" shows
            // settingTypeNames[1].
            String s6 = resourceProvider.getString(ResourceIds8.settingNameLabel) + " " + s + "\n";
            String s7 = s6 + resourceProvider.getString(ResourceIds8.settingValueLabel) + " " + s2 + "\n";
            StringBuilder sb = new StringBuilder();
            sb.append(s7);
            sb.append(resourceProvider.getString(ResourceIds8.settingTypeLabel));
            sb.append(" ");
            sb.append(s4);
            String s8 = sb.toString();

            FilamentModel filamentModel = new FilamentModel(taskType);
            filamentModel.addField(new FieldValue("field1", s));
            filamentModel.addField(new FieldValue("field2", s2));
            filamentModel.addField(new FieldValue("field3", s3));
            filamentModel.setDescription(s8);
            filamentModel.setData(s5);
            filamentModel.setTaskInfo(taskRepository.buildTaskInfo(taskType, s5));

            // A non-null getText() is reused as the id and the stored task is updated; otherwise a
            // new id from DigestUtils.randomUuid() is assigned and the task is added.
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
            // Sent only after the repository call returns, and never when validation failed.
            actionEvents.setValue(new OneShot(ConfigAction.SAVE_AND_CLOSE));
        }
    }
}
