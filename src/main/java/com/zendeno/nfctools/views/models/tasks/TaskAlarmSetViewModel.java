/*
 * Edits an alarm-set task made of an optional variable, an hour and a minute. When a stored
 * profile arrives through the base class's result, the three mapped sources pull fields field1 to
 * field3 out of it. The observer classes copy those fields into the editable inputs the screen
 * binds to. save reads the inputs back, checks that hour and minute are present, and builds a
 * FilamentModel with a display title and a subtitle. It then updates or adds that model in the
 * task repository and emits a close command; invalid input emits an error event instead.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskAlarmSetViewModel extends BaseViewModel {
    /**
     * Task type id stamped on every saved profile and passed to generateId together with the
     * subtitle.
     */
    public static final int taskType = TaskType.TASK_ALARM_SET.id;

    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum ErrorType {
        TIME_INCORRECT
    }

    /**
     * Pushes the loaded variable into the editable input whenever variableData emits a non-null
     * field; a null field leaves whatever the input already holds.
     */
    public class VariableObserver extends SourceMergeLiveData<String> {

        public VariableObserver() {
            addSource(TaskAlarmSetViewModel.this.variableData, fieldValue -> onChanged(fieldValue));
        }

        private void onChanged(FieldValue fieldValue) {
            if (fieldValue != null) {
                TaskAlarmSetViewModel.this.variableInput.setValue(fieldValue.getValue());
            }
        }
    }

    public class HourObserver extends SourceMergeLiveData<String> {

        public HourObserver() {
            addSource(TaskAlarmSetViewModel.this.hourData, fieldValue -> onChanged(fieldValue));
        }

        private void onChanged(FieldValue fieldValue) {
            if (fieldValue != null) {
                TaskAlarmSetViewModel.this.hourInput.setValue(fieldValue.getValue());
            }
        }
    }

    public class MinuteObserver extends SourceMergeLiveData<String> {

        public MinuteObserver() {
            addSource(TaskAlarmSetViewModel.this.minuteData, fieldValue -> onChanged(fieldValue));
        }

        private void onChanged(FieldValue fieldValue) {
            if (fieldValue != null) {
                TaskAlarmSetViewModel.this.minuteInput.setValue(fieldValue.getValue());
            }
        }
    }

    public TaskAlarmSetViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    /**
     * Field initializers run after super(profileRepository) returns and in textual order, so
     * this.result is read here and these sources exist before the observers below subscribe; save
     * writes back to the same three keys.
     */
    public LiveData<FieldValue> variableData = LiveDataTransformationsKt.map(this.result, profile -> {
        if (profile != null) {
            return profile.getField("field1");
        }
        return null;
    });
    public LiveData<FieldValue> hourData = LiveDataTransformationsKt.map(this.result, profile -> {
        if (profile != null) {
            return profile.getField("field2");
        }
        return null;
    });
    public LiveData<FieldValue> minuteData = LiveDataTransformationsKt.map(this.result, profile -> {
        if (profile != null) {
            return profile.getField("field3");
        }
        return null;
    });
    /**
     * These must stay below the mapped sources, because each observer's constructor passes its
     * source to addSource and would otherwise receive null.
     */
    public SourceMergeLiveData<String> variableInput = new VariableObserver();
    public SourceMergeLiveData<String> hourInput = new HourObserver();
    public SourceMergeLiveData<String> minuteInput = new MinuteObserver();
    public MutableLiveData<OneShot<ErrorType>> errorEvent = new MutableLiveData<>();
    public MutableLiveData<OneShot<Command>> commandEvent = new MutableLiveData<>();

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return this.errorEvent;
    }

    public LiveData<OneShot<Command>> getCommandEvent() {
        return this.commandEvent;
    }

    public MutableLiveData<String> getVariableInput() {
        return this.variableInput;
    }

    public MutableLiveData<String> getHourInput() {
        return this.hourInput;
    }

    public MutableLiveData<String> getMinuteInput() {
        return this.minuteInput;
    }

    public void openVarPicker() {
        this.commandEvent.setValue(new OneShot<>(Command.OPEN_VAR_PICKER));
    }

    public void cancelAndClose() {
        this.commandEvent.setValue(new OneShot<>(Command.CANCEL_AND_CLOSE));
    }

    /**
     * Null inputs are read as empty strings; a missing hour or minute stops here with
     * TIME_INCORRECT, so the repository is not touched and no close command is sent.
     */
    public void save() {
        String variable = "";
        if (this.variableInput.getValue() != null) {
            variable = (String) this.variableInput.getValue();
        }
        String hour = "";
        if (this.hourInput.getValue() != null) {
            hour = (String) this.hourInput.getValue();
        }
        String minute = "";
        if (this.minuteInput.getValue() != null) {
            minute = (String) this.minuteInput.getValue();
        }
        // Only emptiness is checked; the hour and minute text is stored exactly as typed.
        if (hour.isEmpty() || minute.isEmpty()) {
            this.errorEvent.setValue(new OneShot<>(ErrorType.TIME_INCORRECT));
            return;
        }
        // For hour "7" and minute "5" the subtitle is "7:5", left unpadded.
        String subtitle = hour + ":" + minute;
        // The title shows hour and minute with two digits each
        String paddedHour = hour.length() == 1 ? "0".concat(hour) : hour;
        // Only single-character parts are padded, so "5" becomes "05" while "05" or "123" pass
        // through unchanged.
        String paddedMinute = minute.length() == 1 ? "0".concat(minute) : minute;
        String title = paddedHour + ":" + paddedMinute;
        // With variable "x" this gives subtitle "7:5;x" and title "x - 07:05"; an empty variable
        // leaves both as they were.
        if (!variable.isEmpty()) {
            subtitle = subtitle + ";" + variable;
            title = variable + " - " + title;
        }
        FilamentModel newProfile = new FilamentModel(taskType);
        newProfile.addField(new FieldValue("field1", variable));
        newProfile.addField(new FieldValue("field2", hour));
        newProfile.addField(new FieldValue("field3", minute));
        newProfile.setTitle(title);
        newProfile.setValue(subtitle);
        // The id comes from the unpadded subtitle, so both the variable and the raw time text
        // affect it.
        newProfile.setId(this.taskRepository.generateId(taskType, subtitle));
        // A non-null getText() is used as the uuid of the task being edited, and update replaces
        // that task; otherwise a fresh random uuid is set and the profile is added as new.
        if (getText() != null) {
            newProfile.setUuid(getText());
            this.taskRepository.update(getText(), newProfile);
        } else {
            newProfile.setUuid(DigestUtils.randomUuid());
            this.taskRepository.add(newProfile);
        }
        // Sent only after the repository call succeeds in returning.
        this.commandEvent.setValue(new OneShot<>(Command.SAVE_AND_CLOSE));
    }
}
