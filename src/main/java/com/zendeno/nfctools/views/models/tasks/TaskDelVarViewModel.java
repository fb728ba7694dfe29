/*
 * Backs an editor for a task that names one variable. DelVarSync copies the stored field1 into
 * valueBinder, getInputFilters limits typing to letters and digits in upper case, and save() wraps
 * the name as {VAR_name} for the task data before adding or updating the task. Cancel, picker and
 * save outcomes go to observers through actionEvents, and an empty name through errorEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.text.InputFilter;
import android.text.Spanned;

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

public class TaskDelVarViewModel
        extends BaseViewModel
{

    public enum DelVarAction
    {

        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum DelVarError
    {
        FIELD_IS_EMPTY
    }

    public static final int taskType = TaskType.TASK_MISC_DELVAR.id;
    public LiveData valueOutput = LiveDataTransformationsKt.map(
        result, given -> {
            FilamentModel task = (FilamentModel) given;
            return task != null ? task.getField("field1") : null;
        });

    public SourceMergeLiveData valueBinder;
    public VersionedLiveData errorEvents;
    public VersionedLiveData actionEvents;

    public TaskDelVarViewModel(ProfileRepository profileRepository)
    {
        super(profileRepository);
        this.valueBinder = new DelVarSync(this);
        this.errorEvents = new VersionedLiveData();
        this.actionEvents = new VersionedLiveData();
    }

    public void cancel()
    {
        actionEvents.setValue(new OneShot(DelVarAction.CANCEL_AND_CLOSE));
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

    /**
     * Filters run in array order: the first rejects input that has any character that is not a
     * letter or digit, then AllCaps upper-cases what remains, so typing "ab1" yields "AB1".
     */
    public InputFilter[] getInputFilters() {

        return new InputFilter[] {

                new InputFilter() { // Accept only Alphanumeric

                    @Override
                    public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {

                        // Only the inserted range from i to i2 of charSequence is scanned; text
                        // already in spanned is not checked again.
                        for (; i < i2; i++) {

                            // Character.isLetterOrDigit accepts Unicode letters and digits, not
                            // just ASCII, so "é" passes and AllCaps turns it into "É".
                            if (!Character.isLetterOrDigit(charSequence.charAt(i))) {

                                // Returning an empty string drops the whole inserted chunk, so
                                // pasting "ab-c" inserts nothing rather than "abc".
                                return "";

                            }

                        }

                        // Null tells the framework to keep the inserted text as it is.
                        return null;
                    }
                }, new InputFilter.AllCaps()
        };

    }

    public void openVarPicker()
    {
        actionEvents.setValue(new OneShot(DelVarAction.OPEN_VAR_PICKER));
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
        // A null binder value was turned into an empty string above, so both cases emit
        // FIELD_IS_EMPTY and nothing is stored.
        if (s.isEmpty())
        {
            errorEvents.setValue(new OneShot(DelVarError.FIELD_IS_EMPTY));
            return;
        }

        // Example: "COUNT" becomes "{VAR_COUNT}", which serves as the data and the buildTaskInfo
        // input, while field1 and the description keep the bare name for reloading.
        String name = "{VAR_" + s + "}";

        FilamentModel filamentModel = new FilamentModel(taskType);
        filamentModel.addField(new FieldValue("field1", s));
        filamentModel.setDescription(s);
        filamentModel.setData(name);

        filamentModel.setTaskInfo(taskRepository.buildTaskInfo(taskType, name));

        // With a non-null getText() the task is updated under that id; otherwise it is added with
        // a new random id.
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
        actionEvents.setValue(new OneShot(DelVarAction.SAVE_AND_CLOSE));
    }


}
