/*
 * Backs the screen that edits a screen-timeout task. The view supplies a choice index in
 * valueField and its display text through setTimeoutLabel. When a task loads, its stored index in
 * field1 is mirrored into valueField. onSave needs both the index and the label to be non-empty.
 * It then stores the index as field1, the label as description, and the index converted by
 * toMillis as value and as the key for the repository details. The task is updated under getText()
 * or added under a new id; otherwise UNKNOWN is posted.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.EditableLiveData;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskDisplayTimeOutViewModel extends BaseViewModel {

    public static final int taskId = TaskType.TASK_SCREEN_DISPLAY_SLEEP.id;

    /**
     * Yields field1 of the loaded task, or null when none is loaded; the inherited result is
     * already set by the superclass constructor.
     */
    private LiveData configLiveData = LiveDataTransformationsKt.map(result, entity -> {
        if ( entity != null) return entity.getField("field1");
        return null;
    });

    /**
     * Must stay below configLiveData, because field initializers run in textual order and the
     * mirror's constructor reads configLiveData.
     */
    private SourceMergeLiveData<String> valueField = new FieldMirror(this);
    /**
     * Starts empty, so onSave fails until setTimeoutLabel supplies non-empty text.
     */
    private String timeoutLabel = "";

    private EditableLiveData<OneShot<Action>> navigationEvent = new EditableLiveData<>();
    private EditableLiveData<OneShot<Error>> errorEvent = new EditableLiveData<>();

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }
    public enum Error {
        UNKNOWN
    }

    public TaskDisplayTimeOutViewModel(ProfileRepository repository) {
        super(repository);

    }

    public void onCancel() {
        navigationEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void setTimeoutLabel(String label) {
        this.timeoutLabel = label;
    }

    public LiveData<OneShot<Action>> getNavigationEvent() {
        return navigationEvent;
    }

    public EditableLiveData<String> getValueField() {
        return valueField;
    }

    public LiveData<OneShot<Error>> getErrorEvent() {
        return errorEvent;
    }

    public void onSave() {
        String newValueField = "";
        if (valueField.getValue() != null) {
            newValueField = valueField.getValue();
        }
        // Example: index "2" with a label stores value "60000" and posts SAVE_AND_CLOSE, while an
        // empty label posts UNKNOWN even when an index is set.
        if ((!newValueField.isEmpty()) && (!timeoutLabel.isEmpty())) {
            FilamentModel tmpFilamentModel = new FilamentModel(taskId);
            tmpFilamentModel.addField(new FieldValue("field1", newValueField));
            tmpFilamentModel.setDescription(timeoutLabel);
            // field1 keeps the raw index, which the mirror feeds back into valueField on reload,
            // while value and details get milliseconds.
            tmpFilamentModel.setValue(toMillis(newValueField));
            tmpFilamentModel.setDetails(repository.getDetails(taskId, toMillis(newValueField)));

            // A non-null getText() updates the existing task under that id; null assigns a random
            // id and adds a new task.
            if (this.getText() != null) {
                tmpFilamentModel.setId(this.getText());
                repository.updateTask(this.getText(), tmpFilamentModel);
            } else {
                tmpFilamentModel.setId(IdGenerator.randomUuid());
                repository.addTask(tmpFilamentModel);
            }
            navigationEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new OneShot<>(Error.UNKNOWN));
        }
    }

    // Maps the selected timeout index to milliseconds, "-1" for an unknown index.
    private String toMillis(String valueInt) {

        String valueMillis="";

        // Indices 0 to 6 map to 15 s, 30 s, and 1, 2, 5, 10 and 30 minutes. For example, "4" gives
        // 300000, which is 5 × 60 × 1000. valueInt must not be null, since a switch on a null
        // String throws; onSave passes at least "".
        switch(valueInt) {
            case "0":
                valueMillis="15000";
                break;
            case "1":
                valueMillis="30000";
                break;
            case "2":
                valueMillis="60000";
                break;
            case "3":
                valueMillis="120000";
                break;
            case "4":
                valueMillis="300000";
                break;
            case "5":
                valueMillis="600000";
                break;
            case "6":
                valueMillis="1800000";
                break;
            default:
                valueMillis="-1";
        }

        return valueMillis;

    }

    // Copies the stored field value into the editable field.
    private static class FieldMirror extends SourceMergeLiveData<String> {
        private final TaskDisplayTimeOutViewModel owner;

        FieldMirror(TaskDisplayTimeOutViewModel owner) {
            this.owner = owner;
            addSource(owner.configLiveData, option -> { mirrorValue((FieldValue) option); });
        }

        /**
         * A null option, as when no task is loaded, leaves the field as it is.
         */
        private void mirrorValue(FieldValue option) {
            if (option != null) {
                owner.valueField.setValue(option.getValue());
            }
        }
    }
}
