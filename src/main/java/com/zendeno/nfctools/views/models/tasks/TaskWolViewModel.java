/*
 * Backs the Wake-on-LAN task editor: two mapped sources extract the broadcast address (field1) and
 * MAC (field2) from the loaded entry, and BroadcastRelay and MacRelay copy them into editable
 * relays. save() validates both values with CoordinateValidator, then stores them as one
 * FilamentModel through taskDataHelper and posts SAVE_AND_CLOSE; any failure is reported as a
 * WolError on errorEvent instead.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.CoordinateValidator;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskWolViewModel extends BaseViewModel {
    public static final int taskTypeId = TaskType.TASK_NETWORK_WOL.id;

    public LiveData broadcastSource = LiveDataTransformationsKt.map(result, data -> broadcastField((FilamentModel)data));
    public LiveData macSource = LiveDataTransformationsKt.map(result, data -> macField((FilamentModel)data));
    /**
     * These must stay below the source fields, since each relay constructor reads its source
     * through a static getter.
     */
    public SourceMergeLiveData broadcastRelay = new BroadcastRelay(this);
    public SourceMergeLiveData macRelay = new MacRelay(this);
    public VersionedLiveData errorEvent = new VersionedLiveData();
    public VersionedLiveData actionEvent = new VersionedLiveData();

    public TaskWolViewModel(ProfileRepository repository) {
        super(repository);
    }

    /**
     * The MAC is stored in field2 and the broadcast address in field1, matching the keys save()
     * writes.
     */
    private static FieldValue macField(FilamentModel filament) {
        return filament != null ? filament.getField("field2") : null;
    }

    private static FieldValue broadcastField(FilamentModel filament) {
        return filament != null ? filament.getField("field1") : null;
    }

    public void cancel() {
        actionEvent.setValue(new OneShot(WolAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActionEvents() {
        return actionEvent;
    }

    public VersionedLiveData getBroadcast() {
        return broadcastRelay;
    }

    public LiveData getErrorEvents() {
        return errorEvent;
    }

    public VersionedLiveData getMac() {
        return macRelay;
    }

    /**
     * Both fields are checked independently, so one call can emit two errors, such as an empty
     * broadcast and a malformed MAC; accept stays true only when both pass.
     */
    public void save() {
        String localBrd = ((String) this.broadcastRelay.getValue()) != null ? (String)((String) broadcastRelay.getValue()) : "";
        // The MAC is upper-cased before validation and storage, so "aa:bb:cc:dd:ee:ff" is checked
        // and saved as "AA:BB:CC:DD:EE:FF".
        String mac = ((String)macRelay.getValue()) != null ? ((String)macRelay.getValue()).toUpperCase() : "";
        boolean accept = true;
        // Emptiness is checked first, so an empty value reports the EMPTY error rather than the
        // INCORRECT one.
        if (localBrd.isEmpty()) {
            this.errorEvent.setValue(new OneShot(WolError.BROADCAST_IS_EMPTY));
            accept = false;
        } else if (!CoordinateValidator.isValidBroadcast(localBrd)) {
            this.errorEvent.setValue(new OneShot(WolError.BROADCAST_IS_INCORRECT));
            accept = false;
        }

        if (mac.isEmpty()) {
            this.errorEvent.setValue(new OneShot(WolError.MAC_IS_EMPTY));
            accept = false;
        } else if (!CoordinateValidator.isValidMac(mac)) {
            this.errorEvent.setValue(new OneShot(WolError.MAC_IS_INCORRECT));
            accept = false;
        }

        if (accept) {
            String value = localBrd + "|" + mac;
            String label = localBrd + " - " + mac;
            FilamentModel filament = new FilamentModel(taskTypeId);
            filament.addField(new FieldValue("field1", localBrd));
            filament.addField(new FieldValue("field2", mac));
            filament.setLabel(label);
            filament.setValue(value);
            filament.setKey(taskDataHelper.createIdentifier(taskTypeId, value));
            // A non-null getText() id means the existing entry is updated under that id; otherwise
            // a random UUID is assigned and a new entry inserted.
            if (this.getText() != null) {
                filament.setUuid(this.getText());
                taskDataHelper.updateEntry(this.getText(), filament);
            } else {
                filament.setUuid(IdGenerator.randomUuid());
                taskDataHelper.insertEntry(filament);
            }

            this.actionEvent.setValue(new OneShot(WolAction.SAVE_AND_CLOSE));
        }

    }

    public static SourceMergeLiveData getBroadcastRelay(TaskWolViewModel model) {
        return model.broadcastRelay;
    }

    public static LiveData getBroadcastSource(TaskWolViewModel model) {
        return model.broadcastSource;
    }

    public static LiveData getMacSource(TaskWolViewModel model) {
        return model.macSource;
    }

    public static SourceMergeLiveData getMacRelay(TaskWolViewModel model) {
        return model.macRelay;
    }

    public static enum WolError {
        BROADCAST_IS_EMPTY,
        BROADCAST_IS_INCORRECT,
        MAC_IS_EMPTY,
        MAC_IS_INCORRECT
    }

    public static enum WolAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }
}
