package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Calendar;

import unnamed.BaseViewModel;
import unnamed.DateTimeHelper;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

// Time Condition ViewModel to manage the task creation and edition
public class TaskCondTimeViewModel extends BaseViewModel {

    public enum CloseAction { SAVE_AND_CLOSE, CANCEL_AND_CLOSE };
    public enum ErrorKind { UNKNOWN };

    // Constants
    public static final int taskType = TaskType.TASK_COND_TIME.id;   // Task type number

    // Internal states data
    public int startHour = -1;
    /**
     * -1 marks an unset part. initDefaults replaces all four during construction with clock
     * values.
     */
    public int endHour = -1;
    public int startMinute = -1;
    public int endMinute = -1;

    // Internal states mutable live data
    public VersionedLiveData closeEvent;
    public VersionedLiveData errorEvent;
    public VersionedLiveData startTimeInput;
    public VersionedLiveData endTimeInput;
    public VersionedLiveData labelInput;


    //*******************************
    //* Input used to launch the task from the base parameters
    //*******************************
    public TaskCondTimeViewModel(ProfileRepository resource) {
        super(resource);
        //Init all internal dependency
        closeEvent = new VersionedLiveData();
        errorEvent = new VersionedLiveData();

        // field1 holds the start time, field2 the end time and field3 the label. Each mapping
        // gives null when no task is loaded, and all three must exist before the observers that
        // read them.
        field1Data = LiveDataTransformationsKt.map(result, filamentFullData -> {
            if (filamentFullData != null) {
                return ((FilamentModel) filamentFullData).getField("field1");
            }
            return null;
        });

        field2Data = LiveDataTransformationsKt.map(result, filamentFullData -> {
            if (filamentFullData != null) {
                return ((FilamentModel) filamentFullData).getField("field2");
            }
            return null;
        });

        field3Data = LiveDataTransformationsKt.map(result, filamentFullData -> {
            if (filamentFullData != null) {
                return ((FilamentModel) filamentFullData).getField("field3");
            }
            return null;
        });

        startTimeInput = new StartTimeObserver(this);
        // Shows the input as a formatted time. If the input does not parse as HH:mm, or formatting
        // gives an empty string, the start-time title string is shown instead.
        startTimeDisplay = LiveDataTransformationsKt.map(startTimeInput, timeStr -> {
            String defTxt = AppCore.getInstance().getResourceProvider().getString(ResourceIds8.ui_condition_time_start_time_title);

            Calendar startTime = DateTimeHelper.parseCalendar((String)timeStr, "HH:mm");
            if (startTime != null) {
                String start = DateTimeHelper.formatTime(startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE));
                if (!start.isEmpty()) {
                    return start;
                }
            }
            return defTxt;
        });


        endTimeInput = new EndTimeObserver(this);
        // Same mapping as startTimeDisplay, applied to the end input and with the same fallback
        // title string.
        endTimeDisplay = LiveDataTransformationsKt.map(endTimeInput, timeStr -> {
            String defTxt = AppCore.getInstance().getResourceProvider().getString(ResourceIds8.ui_condition_time_start_time_title);

            Calendar endTime = DateTimeHelper.parseCalendar((String)timeStr, "HH:mm");
            if (endTime != null) {
                String end = DateTimeHelper.formatTime(endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE));
                if (!end.isEmpty()) {
                    return end;
                }
            }
            return defTxt;
        });


        // All inputs exist before initDefaults below runs, since it writes into startTimeInput and
        // endTimeInput.
        labelInput = new LabelObserver(this);

        // Specific init
        initDefaults();

    }


    //*******************************
    //* UI Events
    //*******************************
    public void setStartTime(int startHour, int startMinute) {

        // Bad input parameters
        if (startHour == -1 || startMinute == -1) {
            // Only -1 is rejected, leaving the previous time in place. Any other value is stored
            // as given.
            return;
        }

        // Set start time
        this.startHour = startHour;
        this.startMinute = startMinute;
        // The input holds the unpadded form, e.g. 9 and 5 give "9:5". Padding happens only in
        // buildValueString.
        startTimeInput.setValue(this.startHour + ":" + this.startMinute);
    }

    public void setEndTime(int endHour, int endMinute) {

        // Bad input parameters
        if (endHour == -1 || endMinute == -1) {
            return;
        }

        // Set end time
        this.endHour = endHour;
        this.endMinute = endMinute;
        // Unpadded as well, e.g. 10 and 5 give "10:5".
        endTimeInput.setValue(this.endHour + ":" + this.endMinute);
    }

    // Cancellation of the fields if already filled and closing of the Fragment
    public void cancel() { closeEvent.setValue(new OneShot(CloseAction.CANCEL_AND_CLOSE)); }

    // Check of fields before to save the task before closing the Fragment
    public void save() {

        // Read of the input values
        String startTime = (startTimeInput.getValue() != null) ? ((String)startTimeInput.getValue()) : "";
        String endTime = (endTimeInput.getValue() != null) ? ((String)endTimeInput.getValue()) : "";
        String label = (labelInput.getValue() != null) ? ((String)labelInput.getValue()) : "";

        // Check of the input
        if (startTime.isEmpty() || endTime.isEmpty() || label.isEmpty()) {
            // Error, send the ErrorKind.UNKNOWN Error
            errorEvent.setValue(new OneShot(ErrorKind.UNKNOWN));
            // Start, end and label are all required. On a missing one nothing is stored and the
            // Fragment stays open.
            return;
        }

        // Build of the value string
        String taskValueStr = buildValueString();

        // Build of the task
        FilamentModel taskValue = new FilamentModel(taskType);
        // Stored fields keep the unpadded "H:m" form built from the ints, while the task value
        // uses the padded form.
        taskValue.addField(new FieldValue("field1", startHour + ":" + startMinute));
        taskValue.addField(new FieldValue("field2", endHour + ":" + endMinute));
        taskValue.addField(new FieldValue("field3", label));

        // Setup of the Task description and value
        taskValue.setDescription(buildSummary());
        // Example: 9:05 to 10:05 with label "x" gives "09:05|10:05|x". The block type below is
        // derived from this same string.
        taskValue.setValue(taskValueStr);

        // Setup of the Task block type
        taskValue.setBlockType(taskRepository.getBlockType(taskType, taskValueStr));

        // Update
        if (getText() != null) {
            // A non-null getText() is the id of the task being edited, which is kept while the
            // stored task is replaced. Otherwise a new random UUID is assigned and the task is
            // added.
            taskValue.setId(getText());
            taskRepository.updateTask(getText(), taskValue);

            // Creation
        } else {
            // Creation of a new ID
            taskValue.setId(DigestUtils.randomUuid());
            // Add of the task
            taskRepository.addTask(taskValue);
        }

        // Send event to close the Fragment with a save
        closeEvent.setValue(new OneShot(CloseAction.SAVE_AND_CLOSE));
    }


    //*******************************
    //* Build Mtd
    //*******************************
    private void initDefaults() {

        // Set the default time range: from now to one hour later
        Calendar c = Calendar.getInstance();
        Calendar cEnd = Calendar.getInstance();
        // Only the hour of day is taken, so the clock wraps: at 23:30 the default end is 00:30.
        cEnd.add(Calendar.HOUR_OF_DAY, 1);

        // Going through the setters fills the int fields and the inputs together.
        setStartTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        setEndTime(cEnd.get(Calendar.HOUR_OF_DAY), cEnd.get(Calendar.MINUTE));
    }

    public final String buildValueString() {

        String hour1Str  = String.valueOf(startHour);
        String minute1Str  = String.valueOf(startMinute);
        String hour2Str  = String.valueOf(endHour);
        String minute2Str  = String.valueOf(endMinute);
        // Single-digit parts get a leading zero, e.g. 9 becomes "09". Parts of two or more
        // characters pass unchanged. A null label is appended as the text "null".
        hour1Str = (hour1Str.length() == 1) ? ("0" + hour1Str) : hour1Str;
        minute1Str = (minute1Str.length() == 1) ? ("0" + minute1Str) : minute1Str;
        hour2Str = (hour2Str.length() == 1) ? ("0" + hour2Str) : hour2Str;
        minute2Str = (minute2Str.length() == 1) ? ("0" + minute2Str) : minute2Str;

        return hour1Str + ":" + minute1Str + "|" + hour2Str + ":" + minute2Str + "|" + labelInput.getValue();
    }

    private String buildSummary() {

        ResourceProvider res = AppCore.getInstance().getResourceProvider();

        String title = res.getString(ResourceIds8.ui_option_no);

        // The second summary line shows yes only when the label input equals "1"; otherwise it
        // shows no.
        if ("1".equals(labelInput.getValue())) {
            title = res.getString(ResourceIds8.ui_option_yes);
        }

        // Built from the display mappings, so a time that does not parse shows the fallback title
        // here.
        return  startTimeDisplay.getValue() + " - " + endTimeDisplay.getValue() + "\n" + title;
    }


    //*******************************
    //* Observer
    //*******************************
    // Start time observer for the external data
    private static class StartTimeObserver extends VersionedLiveData {
        private final TaskCondTimeViewModel model;
        public StartTimeObserver(TaskCondTimeViewModel model) {
            super();
            this.model = model;
            // Reads model.field1Data at construction, so that mapping must be set before this
            // observer is created.
            addSource(getField1Data(model), liveData -> onValueChanged((FieldValue) liveData));
        }

        // Method to filter the external live data value
        private void onValueChanged(FieldValue value) {
            if (value != null) {
                String newValue = value.getValue();

                // Update of the input data (to trigger an external update)
                getStartTimeInput(model).setValue(newValue);

                // The ints change only when the stored text parses as HH:mm. Otherwise the input
                // shows the stored text while the ints keep their earlier values, which
                // buildValueString then uses.
                Calendar startTime = DateTimeHelper.parseCalendar(newValue, "HH:mm");
                if (startTime != null) {
                    setStartHour(model, startTime.get(Calendar.HOUR_OF_DAY));
                    setStartMinute(model, startTime.get(Calendar.MINUTE));
                }
            }
        }
    }

    // Determine the internal data for start time fragment
    private static VersionedLiveData getStartTimeInput(TaskCondTimeViewModel model) {
        return model.startTimeInput;
    }

    private static LiveData getField1Data(TaskCondTimeViewModel model) {
        return model.field1Data;
    }

    // Determine the internal data for start time
    private static void setStartHour(TaskCondTimeViewModel model, int startHour) {
        model.startHour = startHour;
    }

    private static void setStartMinute(TaskCondTimeViewModel model, int startMinute) {
        model.startMinute = startMinute;
    }

    public LiveData field1Data;


    // End time observer for the external data
    private static class EndTimeObserver extends VersionedLiveData {
        private final TaskCondTimeViewModel model;
        public EndTimeObserver(TaskCondTimeViewModel model) {
            super();
            this.model = model;
            // Reads model.field2Data at construction, so that mapping must be set before this
            // observer is created.
            addSource(getField2Data(model), liveData -> onValueChanged((FieldValue) liveData));
        }

        // Method to filter the external live data value
        private void onValueChanged(FieldValue value) {
            if (value != null) {
                String newValue = value.getValue();

                // Update of the input data (to trigger an external update)
                getEndTimeInput(model).setValue(newValue);

                // The ints change only when the stored text parses as HH:mm. Otherwise the ints
                // keep their earlier values while the input shows the stored text.
                Calendar startTime = DateTimeHelper.parseCalendar(newValue, "HH:mm");
                if (startTime != null) {
                    setEndHour(model, startTime.get(Calendar.HOUR_OF_DAY));
                    setEndMinute(model, startTime.get(Calendar.MINUTE));
                }
            }
        }
    }

    // Determine the internal data for end time fragment
    private static VersionedLiveData getEndTimeInput(TaskCondTimeViewModel model) {
        return model.endTimeInput;
    }

    private static LiveData getField2Data(TaskCondTimeViewModel model) {
        return model.field2Data;
    }

    // Determine the internal data for end time
    private static void setEndHour(TaskCondTimeViewModel model, int endHour) {
        model.endHour = endHour;
    }

    private static void setEndMinute(TaskCondTimeViewModel model, int endMinute) {
        model.endMinute = endMinute;
    }

    public LiveData field2Data;


    // Label observer for the external data
    private static class LabelObserver extends VersionedLiveData {
        private final TaskCondTimeViewModel model;
        public LabelObserver(TaskCondTimeViewModel model) {
            super();
            this.model = model;
            addSource(getField3Data(model), liveData -> onValueChanged((FieldValue) liveData));
        }

        // Method to filter the external live data value
        private void onValueChanged(FieldValue value) {
            // Null values are ignored, so a task without a label leaves the current input
            // unchanged.
            if (value != null) {
                model.getLabelInput().setValue(value.getValue());
            }
        }
    }

    private static LiveData getField3Data(TaskCondTimeViewModel model) {
        return model.field3Data;
    }

    // Determine the internal data for label
    public VersionedLiveData getLabelInput() {
        return labelInput;
    }

    public LiveData field3Data;


    //*******************************
    //* Data
    //*******************************
    //Live data
    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public int getStartHour() { return startHour; }

    public int getEndHour() { return endHour; }

    public int getStartMinute() { return startMinute; }

    public int getEndMinute() { return endMinute; }

    public LiveData getStartTimeDisplay() { return startTimeDisplay; }

    public LiveData getEndTimeDisplay() { return endTimeDisplay; }

    public LiveData startTimeDisplay;
    public LiveData endTimeDisplay;
}
