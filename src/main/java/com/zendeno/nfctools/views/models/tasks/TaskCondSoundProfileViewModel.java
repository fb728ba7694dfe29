package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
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

// Sound Profile Condition ViewModel to manage the task creation and edition
public class TaskCondSoundProfileViewModel extends BaseViewModel {

    public enum CloseAction { SAVE_AND_CLOSE, CANCEL_AND_CLOSE };
    public enum ErrorKind { UNKNOWN };

    // Constants
    public static final int taskType = TaskType.TASK_COND_IS_SOUND_PROFILE.id;   // Task type number

    // Internal states mutable live data
    public VersionedLiveData closeEvent;
    public VersionedLiveData errorEvent;
    public VersionedLiveData field1Input;
    public VersionedLiveData field2Input;


    //*******************************
    //* Input used to launch the task from the base parameters
    //*******************************
    public TaskCondSoundProfileViewModel (ProfileRepository resource) {
        super(resource);
        //Init all internal dependency
        closeEvent = new VersionedLiveData();
        errorEvent = new VersionedLiveData();

        // Maps each loaded task to its "field1" entry, or to null when no task is loaded. It must
        // be assigned before Field1Observer is built, because that constructor reads it.
        field1Data = LiveDataTransformationsKt.map(result,  filamentFullData -> {
            if (filamentFullData != null) {
                return ((FilamentModel) filamentFullData).getField("field1");
            }
            return null;
        });

        field2Data = LiveDataTransformationsKt.map(result,  filamentFullData -> {
            if (filamentFullData != null) {
                return ((FilamentModel) filamentFullData).getField("field2");
            }
            return null;
        });

        // The observers are created only after field1Data and field2Data are assigned. Swapping
        // this order would hand each observer a null source.
        field1Input = new Field1Observer(this);

        field2Input = new Field2Observer(this);

    }


    //*******************************
    //* UI Events
    //*******************************
    // Cancellation of the fields if already filled and closing of the Fragment
    public void cancel() {
        closeEvent.setValue(new OneShot(CloseAction.CANCEL_AND_CLOSE));
    }

    // Check of fields before to save the task before closing the Fragment
    public void save() {

        // Read of the input values
        String field1 = (field1Input.getValue() != null) ? ((String) field1Input.getValue()) : "";
        // A missing input becomes an empty string, so the check below rejects it instead of
        // throwing.
        String field2 = (field2Input.getValue() != null) ? ((String) field2Input.getValue()) : "";

        // Check of the input
        if (field1.isEmpty() || field2.isEmpty()) {
            // Error, send the ErrorKind.UNKNOWN Error
            errorEvent.setValue(new OneShot(ErrorKind.UNKNOWN));
            // With an empty field nothing is stored and no close event is posted, so the Fragment
            // stays open.
            return;
        }

        // Build of the value string
        String taskValueStr = field1 + "|" + field2;

        // Build of the task
        FilamentModel taskValue = new FilamentModel(taskType);
        taskValue.addField(new FieldValue("field1", field1));
        taskValue.addField(new FieldValue("field2", field2));

        // Setup of the Task description and value
        taskValue.setDescription(buildSummary());
        // The value joins both fields with a pipe, e.g. field1 "2" and field2 "1" give "2|1". The
        // block type below is derived from this same string.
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
    private String buildSummary() {

        ResourceProvider res = AppCore.getInstance().getResourceProvider();
        String summary = "";

        String[] listLtd = res.getStringArray(ArrayIds.sound_profile_ltd);
        String typeLabel;
        try {
            Objects.requireNonNull(field1Input.getValue());
            // field1 is an index into sound_profile_ltd, e.g. "2" selects the third entry. Null,
            // non-numeric or out-of-range input is logged and shown as "???", so building the
            // summary never fails the save.
            typeLabel = listLtd[Integer.parseInt((String)field1Input.getValue())];
        } catch(Exception e) {
            AppCore.logException(e);
            typeLabel = "???";
        }

        // Yes No
        String titleNo = res.getString(ResourceIds8.ui_option_no);
        // Only the exact string "1" counts as yes. Null or any other value shows the no label.
        String titleYes = "1".equals(field2Input.getValue()) ? res.getString(ResourceIds8.ui_option_yes) : titleNo;

        summary += typeLabel + " : " + titleYes;

        return summary;

    }


    //*******************************
    //* Observer
    //*******************************
    // Field1 observer for the external data
    private static class Field1Observer extends VersionedLiveData {
        private final TaskCondSoundProfileViewModel model;
        public Field1Observer(TaskCondSoundProfileViewModel model) {
            super();
            this.model = model;
            // Reads model.field1Data at construction, so that mapping must be set before this
            // observer is created.
            addSource(getField1Data(model), liveData -> onValueChanged((FieldValue) liveData));
        }

        // Method to filter the external live data value
        private void onValueChanged(FieldValue value) {
            // Null values are ignored, so a task without this field leaves the current input
            // unchanged.
            if (value != null) {
                model.getField1Input().setValue(value.getValue());
            }
        }
    }

    private static LiveData getField1Data(TaskCondSoundProfileViewModel model) {
        return model.field1Data;
    }

    // Determine the internal data for field 1
    public VersionedLiveData getField1Input() {
        return field1Input;
    }

    public LiveData field1Data;


    // Field2 observer for the external data
    private static class Field2Observer  extends VersionedLiveData {
        private final TaskCondSoundProfileViewModel model;
        public Field2Observer(TaskCondSoundProfileViewModel model) {
            super();
            this.model = model;
            addSource(getField2Data(model), liveData -> onValueChanged((FieldValue) liveData));
        }

        // Method to filter the external live data value
        private void onValueChanged(FieldValue value) {
            if (value != null) {
                model.getField2Input().setValue(value.getValue());
            }
        }
    }

    private static LiveData getField2Data(TaskCondSoundProfileViewModel model) {
        return model.field2Data;
    }

    // Determine the internal data for field 2
    public VersionedLiveData getField2Input() {
        return field2Input;
    }

    public LiveData field2Data;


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

}
