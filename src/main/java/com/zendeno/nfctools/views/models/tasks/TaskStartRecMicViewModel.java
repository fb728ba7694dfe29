/*
 * Five string inputs, each a FieldForwarder that restores one saved field of the loaded task
 * through savedField. save checks them in order and stops at the first failure: name, then path,
 * then the three time parts, which must all parse as integers. It then joins path and name into
 * the file and adds the total seconds to form the value. It keeps all five inputs as fields and
 * updates or adds the task by getText() before emitting SAVE_AND_CLOSE.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

/**
 * View model for the start microphone recording task: file name (field1), folder (field2) and the
 * recording length as hours, minutes and seconds (field3 to field5). The value is
 * "folder/name|seconds", e.g. "Music/rec.3gp|90" for 0:01:30.
 */
public class TaskStartRecMicViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_SOUND_START_MIC_RECORDING.id;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER,
        OPEN_VAR_PICKER
    }

    public enum Error {
        FILE_NAME_IS_EMPTY,
        FILE_PATH_IS_EMPTY,
        TIME_IS_INCORRECT
    }

    // The stored fields must stay above the inputs, whose constructors subscribe to them
    public LiveData<FieldValue> savedName = savedField("field1");
    public LiveData<FieldValue> savedPath = savedField("field2");
    public LiveData<FieldValue> savedHours = savedField("field3");
    public LiveData<FieldValue> savedMinutes = savedField("field4");
    public LiveData<FieldValue> savedSeconds = savedField("field5");

    public SourceMergeLiveData<String> fileName = new FieldForwarder(savedName);
    public SourceMergeLiveData<String> filePath = new FieldForwarder(savedPath);
    public SourceMergeLiveData<String> hours = new FieldForwarder(savedHours);
    public SourceMergeLiveData<String> minutes = new FieldForwarder(savedMinutes);
    public SourceMergeLiveData<String> seconds = new FieldForwarder(savedSeconds);

    public VersionedLiveData<OneShot<Error>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> actionEvent = new VersionedLiveData<>();

    public TaskStartRecMicViewModel(ProfileRepository repository) {
        super(repository);
    }

    /**
     * Each call builds a separate mapping of result that picks the given key, or yields null when
     * result holds null.
     */
    private LiveData<FieldValue> savedField(String key) {
        return LiveDataTransformationsKt.map(result,
                filament -> filament != null ? ((FilamentModel) filament).getField(key) : null);
    }

    public VersionedLiveData<String> getFileName() {
        return fileName;
    }

    public VersionedLiveData<String> getFilePath() {
        return filePath;
    }

    public VersionedLiveData<String> getHours() {
        return hours;
    }

    public VersionedLiveData<String> getMinutes() {
        return minutes;
    }

    public VersionedLiveData<String> getSeconds() {
        return seconds;
    }

    public LiveData<OneShot<Action>> getActionEvent() {
        return actionEvent;
    }

    public LiveData<OneShot<Error>> getErrorEvent() {
        return errorEvent;
    }

    /**
     * Like the other handlers here, this only posts an event on actionEvent; the inputs do not
     * change.
     */
    public void openFilePicker() {
        actionEvent.setValue(new OneShot<>(Action.OPEN_FILE_PICKER));
    }

    public void openVarPicker() {
        actionEvent.setValue(new OneShot<>(Action.OPEN_VAR_PICKER));
    }

    public void cancel() {
        actionEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    private static String textOf(LiveData<String> input) {
        // Null reads as empty, which the name and path checks reject, and which parseInt rejects
        // as well.
        return input.getValue() != null ? input.getValue() : "";
    }

    private static String twoDigits(int number) {
        // Pads single digits for the description only: 5 becomes "05", and 12 stays "12".
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    public void save() {
        String name = textOf(fileName);
        String path = textOf(filePath);
        // Each check returns at once, so one save reports only the first problem.
        if (name.isEmpty()) {
            errorEvent.setValue(new OneShot<>(Error.FILE_NAME_IS_EMPTY));
            return;
        }
        if (path.isEmpty()) {
            errorEvent.setValue(new OneShot<>(Error.FILE_PATH_IS_EMPTY));
            return;
        }
        int h;
        int m;
        int s;
        // An empty or non-numeric part, such as "" or "1h", throws NumberFormatException and ends
        // the save with TIME_IS_INCORRECT.
        try {
            h = Integer.parseInt(textOf(hours));
            m = Integer.parseInt(textOf(minutes));
            s = Integer.parseInt(textOf(seconds));
        } catch (NumberFormatException e) {
            errorEvent.setValue(new OneShot<>(Error.TIME_IS_INCORRECT));
            return;
        }

        String file = path + "/" + name;
        // Example: 1 hour, 2 minutes and 5 seconds give 3600 + 120 + 5 = 3725 seconds.
        String value = file + "|" + (h * 3600 + m * 60 + s);

        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", name));
        filament.addField(new FieldValue("field2", path));
        // The parsed numbers are stored, not the raw text, so an input of "05" is saved and
        // restored as "5".
        filament.addField(new FieldValue("field3", String.valueOf(h)));
        filament.addField(new FieldValue("field4", String.valueOf(m)));
        filament.addField(new FieldValue("field5", String.valueOf(s)));
        // Example: path "Music", name "rec.3gp" and 0:1:30 give "Music/rec.3gp", then a line
        // "00:01:30".
        filament.setDescription(file + "\n" + twoDigits(h) + ":" + twoDigits(m) + ":" + twoDigits(s));
        filament.setValue(value);
        filament.setDetails(repository.buildDetails(taskType, value));

        // A non-null getText() keeps that id and updates the task; null adds a new task under a
        // random UUID.
        if (getText() != null) {
            filament.setId(getText());
            repository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            repository.addTask(filament);
        }

        actionEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
    }

    // Copies a stored field into its input once a task is loaded
    public static class FieldForwarder extends SourceMergeLiveData<String> {
        public FieldForwarder(LiveData<FieldValue> saved) {
            // Skipping null keeps any typed text when the loaded task lacks this field.
            addSource(saved, value -> {
                if (value != null) {
                    setValue(value.getValue());
                }
            });
        }
    }
}
