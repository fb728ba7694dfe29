/*
 * Edits a sleep timer task whose input is an option index, loaded from the stored item's field1
 * through durationOption and DurationOptionObserver. The label is set separately with setLabel.
 * save converts the index with toSeconds, keeps the index as field1 and the converted value as
 * data, then adds or replaces the item. initItem sets the id of an item to edit, which makes save
 * replace instead of add.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskSleepTimerViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_MISC_SLEEP_TIMER.id;

    public LiveData<FieldValue> durationOption = LiveDataTransformationsKt.map(result, it -> {
        if (it != null) {
            return it.getField("field1");
        }
        return null;
    });

    /**
     * Must come after durationOption, because the observer reads it during construction.
     */
    public VersionedLiveData durationOptionObserver = new DurationOptionObserver(this);

    /**
     * Starts empty, so save fails until setLabel has supplied a non-empty label.
     */
    public String label = "";

    public VersionedLiveData errors = new VersionedLiveData();
    public VersionedLiveData navigation = new VersionedLiveData();

    public TaskSleepTimerViewModel(ProfileRepository repository) {
        super(repository);
    }

    LiveData<FieldValue> getDurationOption() {
        return durationOption;
    }

    VersionedLiveData getDurationOptionObserver() {
        return durationOptionObserver;
    }

    public LiveData getNavigation() {
        return navigation;
    }

    public LiveData getErrors() {
        return errors;
    }

    public VersionedLiveData getDurationOptionInput() {
        return durationOptionObserver;
    }

    // Maps the selected option index to its duration value, -1 for an unknown option
    public final String toSeconds(String option) {
        int duration = -1;
        switch (option) {
            case "0":
                duration = 1;
                break;
            case "1":
                duration = 2;
                break;
            case "2":
                duration = 3;
                break;
            case "3":
                duration = 4;
                break;
            case "4":
                duration = 5;
                break;
            case "5":
                duration = 10;
                break;
            case "6":
                duration = 30;
                break;
            case "7":
                duration = 60;
                break;
            case "8":
                duration = 120;
                break;
            case "9":
                duration = 300;
                break;
        }
        return String.valueOf(duration);
    }

    public void save() {

        String fieldValue = "";

        if (durationOptionObserver.getValue() != null) {
            fieldValue = (String) durationOptionObserver.getValue();
        }

        // A missing option and a missing label both map to the single UNKNOWN error.
        if (fieldValue.isEmpty() || this.label.isEmpty()) {
            errors.setValue(new OneShot(SleepTimerError.UNKNOWN));
            return;
        }

        // Only the converted value goes into data and details. Option "7" stores field1 "7" and
        // data "60".
        String data = toSeconds(fieldValue);

        FilamentModel filamentModel = new FilamentModel(taskType);
        filamentModel.addField(new FieldValue("field1", fieldValue));
        filamentModel.setLabel(this.label);
        filamentModel.setData(data);
        filamentModel.setDetails(repository.buildDetails(taskType, data));

        // initItem fills this text, so an item opened for editing is replaced rather than
        // duplicated.
        if (getText() != null) {
            filamentModel.setId(getText());
            repository.replaceProfile(getText(), filamentModel);
        } else {
            filamentModel.setId(DigestUtils.randomUuid());
            repository.addProfile(filamentModel);
        }

        this.navigation.setValue(new OneShot(SleepTimerAction.SAVE_AND_CLOSE));

    }

    public void cancel() {
        this.navigation.setValue(new OneShot(SleepTimerAction.CANCEL_AND_CLOSE));
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public enum SleepTimerAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum SleepTimerError {
        UNKNOWN
    }

    /**
     * Stores the hash of the item being edited; save later uses it as that item's id.
     */
    public void initItem(String itemHash) {
        setText(itemHash);
    }
}
