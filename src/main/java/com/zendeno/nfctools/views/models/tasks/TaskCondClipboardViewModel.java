/*
 * Backs the editor for a clipboard condition. Two fields of the loaded record flow through mapped
 * streams into a text input and a flag input. The view can be asked to open a variable picker
 * through actionEvent. Saving validates both inputs and writes a record whose key and summary come
 * from them. That record replaces the loaded one when editing, or is created new otherwise.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.IdGenerator;
import unnamed.Field;
import unnamed.FieldValue;
import unnamed.ProfileRepository;
import unnamed.MutableLiveValue;
import unnamed.ObservableValue;
import unnamed.FilamentModel;
import unnamed.ResourceIds;
import unnamed.StringResources;
import unnamed.TaskType;
import unnamed.LiveDataTransformationsKt;
import unnamed.ViewState;

public class TaskCondClipboardViewModel extends BaseViewModel {

    public static final int CLIPBOARD_TYPE = TaskType.TASK_COND_CLIPBOARD.id;
    public LiveData field1Data;
    public LiveData field2Data;
    public ObservableValue field1Input;
    public ObservableValue field2Input;

    public MutableLiveValue errorEvent;
    public MutableLiveValue actionEvent;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        /**
         * Posted by doOpenVarPicker for the view to act on. Unlike the other actions it does not
         * follow a save or cancel.
         */
        OPEN_VAR_PICKER
    }

    /**
     * FIELD_IS_EMPTY flags an empty text input, and UNKNOWN flags an empty flag input.
     */
    public enum ValidationError {
        FIELD_IS_EMPTY,
        UNKNOWN
    }

    public TaskCondClipboardViewModel(ProfileRepository params) {
        super(params);
        field1Data = LiveDataTransformationsKt.map(recordSource, rec -> TaskCondClipboardViewModel.extractField1(rec));
        field2Data = LiveDataTransformationsKt.map(recordSource, rec -> TaskCondClipboardViewModel.extractField2(rec));
        field1Input = new ClipboardField1Observer(this);
        field2Input = new ClipboardField2Observer(this);
        errorEvent = new MutableLiveValue();
        actionEvent = new MutableLiveValue();
    }

    private static Field extractField1(FilamentModel rec) {
        return rec != null ? rec.getField("field1") : null;
    }

    private static Field extractField2(FilamentModel rec) {
        return rec != null ? rec.getField("field2") : null;
    }

    /**
     * The summary is the clipboard label, a space and the text, then the flag on a new line. For
     * text "abc" and flag "1" it gives the label, " abc", a newline and the true label. It is only
     * called from doSave, after the text was checked non-empty.
     */
    private String buildDescription() {
        StringResources res = AppCore.getInstance().getStringResources();
        String modeStatus = res.getString(ResourceIds.CONDITION_FALSE);
        String signalMin = res.getString(ResourceIds.CLIPBOARD_LABEL) + " " + (String) field1Input.getValue();

        // Any flag other than exactly "1" keeps the false label.
        if ("1".equals(field2Input.getValue()))
            modeStatus = res.getString(ResourceIds.CONDITION_TRUE);

        return signalMin + "\n" + modeStatus;
    }

    public void doCancel() {
        actionEvent.setValue(new ViewState(Action.CANCEL_AND_CLOSE));
    }

    public void doOpenVarPicker() {
        actionEvent.setValue(new ViewState(Action.OPEN_VAR_PICKER));
    }

    public void doSave() {
        String field1Value = (field1Input.getValue() != null) ? (String) field1Input.getValue() : "";
        String field2Value = (field2Input.getValue() != null) ? (String) field2Input.getValue() : "";
        // Checks run in order, so with both inputs empty the view gets FIELD_IS_EMPTY, not
        // UNKNOWN. Either failure returns before anything is saved.
        if (field1Value.isEmpty()) {
            errorEvent.setValue(new ViewState(ValidationError.FIELD_IS_EMPTY));
            return;
        }
        if (field2Value.isEmpty()) {
            errorEvent.setValue(new ViewState(ValidationError.UNKNOWN));
            return;
        }

        // For text "abc" and flag "1" the key is "abc|1". The key also goes into createUid for the
        // record's uid.
        String key = field1Value + "|" + field2Value;
        FilamentModel rec = new FilamentModel(CLIPBOARD_TYPE);
        rec.addField(new FieldValue("field1", field1Value));
        rec.addField(new FieldValue("field2", field2Value));
        rec.setSummary(buildDescription());
        rec.setKey(key);
        rec.setUid(taskRepository.createUid(CLIPBOARD_TYPE, key));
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
     * The view calls cancel, save and openVarPicker, and these only delegate to their matching do
     * methods.
     */
    public void cancel() {
        doCancel();
    }

    public void save() {
        doSave();
    }

    public void openVarPicker() {
        doOpenVarPicker();
    }
}
