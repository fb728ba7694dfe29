/*
 * Backs the editor for the car-mode condition task. The record from the base class's recordSource
 * is split into two field streams, and observers copy them into two inputs the view edits. Saving
 * validates those inputs and builds a new record with a summary, key and uid, which then replaces
 * the loaded record or is created as a new one. Outcomes reach the view as ViewState values on
 * errorEvent and actionEvent.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.BaseViewModel;
import unnamed.IdGenerator;
import unnamed.Field;
import unnamed.FieldValue;
import unnamed.HexUtils;
import unnamed.ProfileRepository;
import unnamed.MutableLiveValue;
import unnamed.ObservableValue;
import unnamed.FilamentModel;
import unnamed.ResourceIds;
import unnamed.StringArrayIds;
import unnamed.StringResources;
import unnamed.TaskType;
import unnamed.LiveDataTransformationsKt;
import unnamed.ViewState;

public class TaskCondCarModeViewModel extends BaseViewModel {

    /**
     * Task type id stamped on each record this editor saves and passed to createUid.
     */
    public static final int CAR_MODE_TYPE = TaskType.TASK_COND_IS_CAR_MODE.id;
    public LiveData field1Data;
    public LiveData field2Data;
    public ObservableValue field1Input;
    public ObservableValue field2Input;

    public MutableLiveValue errorEvent;
    public MutableLiveValue actionEvent;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum ValidationError {
        UNKNOWN
    }

    public TaskCondCarModeViewModel(ProfileRepository params) {
        super(params);
        // Both derived streams must exist before the observers below are built, because each
        // observer subscribes to them in its constructor.
        field1Data = LiveDataTransformationsKt.map(recordSource, rec -> TaskCondCarModeViewModel.extractField1(rec));
        field2Data = LiveDataTransformationsKt.map(recordSource, rec -> TaskCondCarModeViewModel.extractField2(rec));
        field1Input = new CarModeField1Observer(this);
        field2Input = new CarModeField2Observer(this);
        errorEvent = new MutableLiveValue();
        actionEvent = new MutableLiveValue();
    }

    /**
     * Returns null for a missing record, which the observers treat as nothing to copy.
     */
    private static Field extractField1(FilamentModel rec) {
        return rec != null ? rec.getField("field1") : null;
    }

    private static Field extractField2(FilamentModel rec) {
        return rec != null ? rec.getField("field2") : null;
    }

    /**
     * Builds the summary "mode : status". For field1 "0" and field2 "1" it gives the first
     * car-mode name, " : ", and the true label.
     */
    private String buildDescription() {
        StringResources res = AppCore.getInstance().getStringResources();
        String[] modeNames = res.getStringArray(StringArrayIds.CAR_MODE_NAMES);

        String modeName;
        // A null, non-numeric or out-of-range mode index is logged and shown as "???" rather than
        // failing the save.
        try {
            String modeIndex = (String) field1Input.getValue();
            Objects.requireNonNull(modeIndex);
            modeName = modeNames[Integer.parseInt(modeIndex)];
        } catch (Exception e) {
            AppCore.logException(e);
            modeName = "???";
        }
        String modeStatus = res.getString(ResourceIds.CONDITION_FALSE);
        // Only the exact string "1" counts as true. Any other value, including null, keeps the
        // false label.
        if ("1".equals(field2Input.getValue()))
            modeStatus = res.getString(ResourceIds.CONDITION_TRUE);

        return modeName + " : " + modeStatus;
    }

    public void doCancel() {
        actionEvent.setValue(new ViewState(Action.CANCEL_AND_CLOSE));
    }

    /**
     * Validates, persists, then signals close. An empty or null input posts UNKNOWN and returns
     * before the repository is touched or the view is closed.
     */
    public void doSave() {
        String field1Value = (field1Input.getValue() != null) ? (String) field1Input.getValue() : "";
        String field2Value = (field2Input.getValue() != null) ? (String) field2Input.getValue() : "";
        if (field1Value.isEmpty() || field2Value.isEmpty()) {
            errorEvent.setValue(new ViewState(ValidationError.UNKNOWN));
            return;
        }

        // The key is the hex form of both field values joined together
        String key = HexUtils.hexOf(field1Value + field2Value);
        FilamentModel rec = new FilamentModel(CAR_MODE_TYPE);
        rec.addField(new FieldValue("field1", field1Value));
        rec.addField(new FieldValue("field2", field2Value));
        rec.setSummary(buildDescription());
        rec.setKey(key);
        rec.setUid(taskRepository.createUid(CAR_MODE_TYPE, key));
        // When editing, the new record takes the loaded one's id (setParent sets the uid) and
        // replaces it. Otherwise it is added as a new record under a new random id.
        if (getRecord() != null) {
            rec.setParent(getRecord());
            taskRepository.update(getRecord(), rec);
        } else {
            rec.setParent(IdGenerator.randomUuid());
            taskRepository.create(rec);
        }

        // Close is signalled only after the repository update or create call has run.
        actionEvent.setValue(new ViewState(Action.SAVE_AND_CLOSE));
    }

    // EXPOSE TO VIEW

    public MutableLiveValue getField2Input() {
        return field2Input;
    }

    public MutableLiveValue getField1Input() {
        return field1Input;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public LiveData getActionEvent() {
        return actionEvent;
    }

    /**
     * The view calls cancel and save, and these only delegate to doCancel and doSave.
     */
    public void cancel() {
        doCancel();
    }

    public void save() {
        doSave();
    }

    /**
     * Returns field1Input under another name. getFlagInput likewise returns field2Input.
     */
    public ObservableValue getStateInput() {
        return field1Input;
    }

    public ObservableValue getFlagInput() {
        return field2Input;
    }
}
