/*
 * Backs a screen for editing a timer task given as hours, minutes and seconds. The constructor
 * derives three source streams from the loaded model's field1, field2 and field3, and the
 * HoursSync, MinutesSync and SecondsSync objects copy those values into editable inputs. save()
 * validates the three inputs and builds a new model with the raw fields, an hh:mm:ss title and a
 * total-seconds value. It then updates or inserts that model through the repository and posts
 * SAVE_AND_CLOSE, while any failure posts TIME_IS_INCORRECT on errorEvents instead.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdUtils;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskTimerSetViewModel extends BaseViewModel {

        public TaskTimerSetViewModel(final ProfileRepository result) {
                super(result);
            // The sources must be assigned before the Sync objects are built, because each Sync
            // constructor reads its source through the static accessors; field1 holds hours,
            // field2 minutes and field3 seconds, matching what save() writes.
            this.hourSource = LiveDataTransformationsKt.map(this.result, model -> hourField((FilamentModel) model));
            this.minuteSource = LiveDataTransformationsKt.map(this.result, model -> minuteField((FilamentModel) model));
            this.secondSource = LiveDataTransformationsKt.map(this.result, model -> secondField((FilamentModel) model));
            this.hours = new HoursSync(this);
            this.minutes = new MinutesSync(this);
            this.seconds = new SecondsSync(this);
            this.errorEvents = new MutableLiveData();
            this.closeEvents = new MutableLiveData();
        }

        /**
         * Read-only views of the loaded model's fields; each emits null when the model is null.
         */
        public LiveData hourSource;
        public LiveData minuteSource;
        public LiveData secondSource;

        /**
         * Editable inputs seeded from the sources; save() reads only these, never the sources.
         */
        public SourceMergeLiveData hours;
        public SourceMergeLiveData minutes;
        public SourceMergeLiveData seconds;
        /**
         * Carries ErrorCode values wrapped in OneShot.
         */
        public MutableLiveData errorEvents;

        /**
         * Carries Command values wrapped in OneShot.
         */
        public MutableLiveData closeEvents;
        /**
         * Stored in every model this view model creates and passed to buildKey.
         */
        public static final int taskId = TaskType.TASK_TIMER_SET.id;

        private static FieldValue hourField(final FilamentModel result) {
            // Safe Navigation
            return result != null ? result.getField("field1") : null;
        }
        private static FieldValue minuteField(final FilamentModel result) {
            // Safe Navigation
            return result != null ? result.getField("field2") : null;
        }

        private static FieldValue secondField(final FilamentModel result) {
            // Safe Navigation
            return result != null ? result.getField("field3") : null;
        }

        /**
         * These static accessors are how the Sync classes reach the source and the input they
         * connect.
         */
        public static LiveData hourSourceOf(final TaskTimerSetViewModel result) {
            return result.hourSource;
        }

        public static LiveData minuteSourceOf(final TaskTimerSetViewModel result) {
            return result.minuteSource;
        }

        public static LiveData secondSourceOf(final TaskTimerSetViewModel result) {
            return result.secondSource;
        }

        public static SourceMergeLiveData hoursOf(final TaskTimerSetViewModel result) {
            return result.hours;
        }

        public static SourceMergeLiveData minutesOf(final TaskTimerSetViewModel result) {
            return result.minutes;
        }

        public static SourceMergeLiveData  secondsOf(final TaskTimerSetViewModel result) {
            return result.seconds;
        }
        /**
         * The single code posted both for empty input and for an unparsable or out-of-range time.
         */
        public enum ErrorCode {
             TIME_IS_INCORRECT
        }
    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }
    public void cancel() {
                this.closeEvents.setValue(new OneShot(Command.CANCEL_AND_CLOSE));
        }

    public MutableLiveData getSeconds(){
            return this.seconds;
    }

    public LiveData getCloseEvents() {
        return this.closeEvents;
    }

    public LiveData getErrorEvents() {
        return this.errorEvents;
    }

    public MutableLiveData getHours(){
        return this.hours;
    }
    public MutableLiveData getMinutes(){
        return this.minutes;
    }

    public void save() {
        // A null input is treated as empty, so it fails the emptiness check below instead of
        // throwing.
        String hoursInput = (this.hours.getValue()!=null)?(String)this.hours.getValue() : "";
        String  minutesInput = (this.minutes.getValue()!=null)?(String)this.minutes.getValue():"";
        String secondsInput = (this.seconds.getValue()!=null)?(String)this.seconds.getValue(): "";
        // All three parts are required; one empty part skips parsing and posts TIME_IS_INCORRECT
        // directly.
        if (!hoursInput.isEmpty() && !minutesInput.isEmpty() && !secondsInput.isEmpty()) {
            try {
                // Non-numeric text throws NumberFormatException, which the catch below turns into
                // TIME_IS_INCORRECT.
                int hoursInt = Integer.parseInt(hoursInput);
                int minutesInt = Integer.parseInt(minutesInput);
                int secondsInt = Integer.parseInt(secondsInput);
                // Total length in seconds; for example 1, 5 and 30 give 3600 + 300 + 30 = 3930.
                int sumTime = hoursInt * 3600 + minutesInt * 60 + secondsInt;
                // Rejects a zero duration and anything over 24 hours: 24, 0, 0 totals 86400 and
                // passes, while 24, 0, 1 totals 86401 and fails. The throw sends both cases into
                // the same catch as parse errors.
                if (hoursInt == 0 && minutesInt == 0 && secondsInt == 0 || sumTime > 86400) {
                    throw new Exception("incorrect time");
                }

                // Title is shown as hh:mm:ss with single digits zero-padded
                String stStr = (hoursInput.length() == 1 ? "0".concat(hoursInput) : hoursInput) + ":"
                        + (minutesInput.length() == 1 ? "0".concat(minutesInput) : minutesInput) + ":"
                        + (secondsInput.length() == 1 ? "0".concat(secondsInput) : secondsInput);
                // The total seconds as text is both the stored value and the key input; for 1, 5
                // and 30 the title is 01:05:30 and the value 3930. Only single-character parts are
                // padded, so 007 stays 007.
                String ssStr = String.valueOf(sumTime);
                FilamentModel tmPModel = new FilamentModel(TaskTimerSetViewModel.taskId);
                // The raw inputs, not the padded ones, are stored, so a reload fills the inputs
                // with exactly what was typed.
                tmPModel.addField(new FieldValue("field1", hoursInput));
                tmPModel.addField(new FieldValue("field2", minutesInput));
                tmPModel.addField(new FieldValue("field3", secondsInput));
                tmPModel.setTitle(stStr);
                tmPModel.setValue(ssStr);
                tmPModel.setKey(this.taskRepository.buildKey(TaskTimerSetViewModel.taskId, ssStr));
                // With a group id the task is updated under that id; without one it gets a new
                // random id and is inserted.
                if (this.getGroupId() != null) {
                    tmPModel.setGroupId(this.getGroupId());
                    this.taskRepository.update(this.getGroupId(), tmPModel);
                } else {
                    tmPModel.setGroupId(IdUtils.randomUuid());
                    this.taskRepository.insert(tmPModel);
                }
                // Reached only when the repository call returns without throwing; an exception
                // there is also caught and reported as TIME_IS_INCORRECT.
                this.closeEvents.setValue(new OneShot(Command.SAVE_AND_CLOSE));
            } catch (Exception e) {
                // The exception is logged before the generic error code is posted, so the cause
                // survives only in the log.
                AppCore.logException(e);
                this.errorEvents.setValue(new OneShot(ErrorCode.TIME_IS_INCORRECT));
            }
        } else {
            this.errorEvents.setValue(new OneShot(ErrorCode.TIME_IS_INCORRECT));
        }
    }
}
