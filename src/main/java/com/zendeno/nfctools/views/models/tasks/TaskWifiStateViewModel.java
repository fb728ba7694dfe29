/*
 * Backs the Wi-Fi state task editor: ssidSource maps the loaded entry in result to its field1
 * value, WifiStateRelay copies it into the editable ssidRelay, and save() writes that value back.
 * A missing ssid or title produces a single UNKNOWN error; otherwise the entry is updated or
 * inserted and SAVE_AND_CLOSE is posted on actionEvent.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskWifiStateViewModel extends BaseViewModel {
    public static final int taskTypeId = TaskType.TASK_WIFI_STATE.id;

    public LiveData ssidSource = LiveDataTransformationsKt.map(result, data -> ssidField((FilamentModel)data));
    /**
     * Declared after ssidSource because the relay constructor reads that source through
     * getSsidSource().
     */
    public SourceMergeLiveData ssidRelay = new WifiStateRelay(this);
    public String title = "";
    public VersionedLiveData errorEvent = new VersionedLiveData();
    public VersionedLiveData actionEvent = new VersionedLiveData();

    public TaskWifiStateViewModel(ProfileRepository repository) {
        super(repository);
    }

    private static FieldValue ssidField(FilamentModel filament) {
        return filament != null ? filament.getField("field1") : null;
    }

    public void cancel() {
        actionEvent.setValue(new OneShot(StateAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActionEvents() {
        return actionEvent;
    }

    public LiveData getErrorEvents() {
        return errorEvent;
    }

    public VersionedLiveData getSsid() {
        return ssidRelay;
    }

    /**
     * A null relay value counts as empty, so a form that was neither loaded nor edited fails
     * validation.
     */
    public void save() {
        String ssid;
        if (ssidRelay.getValue() != null) {
            ssid = (String) ssidRelay.getValue();
        } else {
            ssid = "";
        }

        if (!ssid.isEmpty() && !title.isEmpty()) {
            FilamentModel filament = new FilamentModel(taskTypeId);
            filament.addField(new FieldValue("field1", ssid));
            filament.setLabel(title);
            // The label is the title and the value is the ssid alone, e.g. ssid "Home" gives value
            // "Home" and a key built from the task type and "Home".
            filament.setValue(ssid);
            filament.setKey(taskDataHelper.createIdentifier(taskTypeId, ssid));
            // A non-null getText() means an existing entry is being edited: its id is reused and
            // the entry updated; otherwise a random UUID is assigned and the entry inserted.
            if (this.getText() != null) {
                filament.setUuid(this.getText());
                taskDataHelper.updateEntry(this.getText(), filament);
            } else {
                filament.setUuid(IdGenerator.randomUuid());
                taskDataHelper.insertEntry(filament);
            }

            this.actionEvent.setValue(new OneShot(StateAction.SAVE_AND_CLOSE));
        } else {
            this.errorEvent.setValue(new OneShot(StateError.UNKNOWN));
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static LiveData getSsidSource(TaskWifiStateViewModel model) {
        return model.ssidSource;
    }

    public static SourceMergeLiveData getSsidRelay(TaskWifiStateViewModel model) {
        return model.ssidRelay;
    }

    public static enum StateError {
        UNKNOWN
    }

    public static enum StateAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }
}
