/*
 * Backs the Wi-Fi network task editor: three mapped sources pull the ssid, password and extra
 * fields out of the loaded entry in result, and the relays copy them into editable values the
 * screen reads and writes. save() validates those values, builds a FilamentModel with fields,
 * label, value, category and key, then updates or inserts it through taskDataHelper. Outcomes go
 * out as OneShot values: errors on errorEvent, and save, cancel or picker requests on actionEvent.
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

public class TaskWifiNetworkViewModel extends BaseViewModel {
    public static final int taskTypeId = TaskType.TASK_WIFI_NETWORK.id;

    /**
     * Each source maps a loaded FilamentModel to one stored field, or to null when nothing is
     * loaded; the relays ignore null, so their current values are kept.
     */
    public LiveData ssidSource = LiveDataTransformationsKt.map(result, data -> ssidField((FilamentModel)data));
    public LiveData passwordSource = LiveDataTransformationsKt.map(result, data -> passwordField((FilamentModel)data));
    public LiveData extraSource = LiveDataTransformationsKt.map(result, data -> extraField((FilamentModel)data));

    /**
     * Relays are declared after the sources because each relay constructor reads its source
     * through a static getter; moving them up would hand addSource a null.
     */
    public SourceMergeLiveData ssidRelay = new SsidRelay(this);
    /**
     * Empty by default, and save() refuses to write until setTitle() has supplied a non-empty
     * title.
     */
    public String title = "";
    public SourceMergeLiveData passwordRelay = new PasswordRelay(this);
    public SourceMergeLiveData extraRelay = new ExtraRelay(this);
    public VersionedLiveData errorEvent = new VersionedLiveData();
    public VersionedLiveData actionEvent = new VersionedLiveData();

    public TaskWifiNetworkViewModel(ProfileRepository repository) {
        super(repository);
    }

    /**
     * field1, field2 and field3 are the same keys save() writes, so a saved entry loads back into
     * the same relays.
     */
    private static FieldValue ssidField(FilamentModel filament) {
        return filament != null ? filament.getField("field1") : null;
    }

    private static FieldValue passwordField(FilamentModel filament) {
        return filament != null ? filament.getField("field2") : null;
    }

    private static FieldValue extraField(FilamentModel filament) {
        return filament != null ? filament.getField("field3") : null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void cancel() {
        actionEvent.setValue(new OneShot(NetworkAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActionEvents() {
        return actionEvent;
    }

    public LiveData getErrorEvents() {
        return errorEvent;
    }

    public VersionedLiveData getPassword() {
        return passwordRelay;
    }

    public VersionedLiveData getExtra() {
        return extraRelay;
    }

    public VersionedLiveData getSsid() {
        return ssidRelay;
    }

    public void openWifiPicker() {
        actionEvent.setValue(new OneShot(NetworkAction.OPEN_WIFI_PICKER));
    }

    /**
     * Reads the three relays with null treated as "", then requires ssid, title and password in
     * that order, emitting one error and stopping at the first empty one.
     */
    public void save() {
        String ssid;
        if (this.ssidRelay.getValue() != null) {
            ssid = (String) this.ssidRelay.getValue();
        } else {
            ssid = "";
        }
        String password;
        if (this.passwordRelay.getValue() != null) {
            password = (String) this.passwordRelay.getValue();
        } else {
            password = "";
        }
        String extra;
        if ((String)this.extraRelay.getValue() != null) {
            extra = (String) this.extraRelay.getValue();
        } else {
            extra = "";
        }
        // value is filled only by the two accepted branches below; if it stays empty, nothing is
        // written.
        String token = "";
        String value = token;
        if (!ssid.isEmpty()) {
            if (!this.title.isEmpty()) {
                if (!password.isEmpty()) {
                    String category = ssid;
                    String label = this.title;
                    // An ssid of exactly "0" stores the password alone, e.g. password "abc" gives
                    // value "abc" and label title + "\nabc".
                    if ("0".equals(ssid)) {
                        label = this.title + "\n" + password;
                        value = password;
                    } else if (extra != null && !extra.isEmpty()) {
                        value = (new StringBuilder()).append(password).append("/").append(extra).toString();
                        label = this.title + "\n" + password + " / " + extra;
                    } else {
                        // value is still empty here, so no entry is written on this path.
                        this.errorEvent.setValue(new OneShot(NetworkError.NETWORK_PASSWORD_IS_EMPTY));
                    }

                    if (!value.isEmpty()) {
                        FilamentModel filament = new FilamentModel(taskTypeId);
                        filament.addField(new FieldValue("field1", ssid));
                        filament.addField(new FieldValue("field2", password));
                        filament.addField(new FieldValue("field3", extra != null ? extra : token));
                        filament.setLabel(label);
                        filament.setValue(value);
                        filament.setCategory(category);
                        // taskDataHelper builds the key from the task type, the value and the ssid
                        // as category.
                        filament.setKey(taskDataHelper.createIdentifierWithCategory(taskTypeId, value, category));
                        // A non-null getText() is reused as the entry id and the existing entry is
                        // updated; otherwise a random UUID is assigned and a new entry inserted.
                        if (this.getText() != null) {
                            filament.setUuid(this.getText());
                            taskDataHelper.updateEntry(this.getText(), filament);
                        } else {
                            filament.setUuid(IdGenerator.randomUuid());
                            taskDataHelper.insertEntry(filament);
                        }

                        // Closing is requested only after the write call has been issued.
                        this.actionEvent.setValue(new OneShot(NetworkAction.SAVE_AND_CLOSE));
                    }
                } else {
                    this.errorEvent.setValue(new OneShot(NetworkError.NETWORK_NAME_IS_EMPTY));
                }
            } else {
                this.errorEvent.setValue(new OneShot(NetworkError.UNKNOWN));
            }
        } else {
            this.errorEvent.setValue(new OneShot(NetworkError.UNKNOWN));
        }

    }

    /**
     * These static accessors let the relay classes reach the sources they read and the relays they
     * write into.
     */
    public static LiveData getSsidSource(TaskWifiNetworkViewModel model) {
        return model.ssidSource;
    }

    public static LiveData getPasswordSource(TaskWifiNetworkViewModel model) {
        return model.passwordSource;
    }

    public static LiveData getExtraSource(TaskWifiNetworkViewModel model) {
        return model.extraSource;
    }

    public static SourceMergeLiveData getPasswordRelay(TaskWifiNetworkViewModel model) {
        return model.passwordRelay;
    }

    public static SourceMergeLiveData getExtraRelay(TaskWifiNetworkViewModel model) {
        return model.extraRelay;
    }

    public static SourceMergeLiveData getSsidRelay(TaskWifiNetworkViewModel model) {
        return model.ssidRelay;
    }

    public static enum NetworkError {
        NETWORK_NAME_IS_EMPTY,
        NETWORK_PASSWORD_IS_EMPTY,
        UNKNOWN
    }

    public static enum NetworkAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_WIFI_PICKER
    }
}
