/*
 * Backs an editor for a Wi-Fi network condition task holding an SSID string and a second field
 * whose value "1" reads as on in the summary. ssidEvent and extraEvent map the base class's result
 * to field1 and field2, and the two binder subclasses copy them into ssidInput and extraInput so a
 * loaded task fills the form. save checks both inputs, builds and stores a FilamentModel whose
 * config is "ssid|extra", and signals the view through resultEvent or errorEvent; resultEvent also
 * carries the request to open a Wi-Fi picker. Events are declared before binders because Java runs
 * field initializers in textual order.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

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

public class TaskCondWifiNetworkViewModel extends BaseViewModel {
    public static final int networkTaskType = TaskType.TASK_COND_WIFI_NETWORK.value;

    public LiveData<FieldValue> ssidEvent = LiveDataTransformationsKt.map(result, filament -> readSsid((FilamentModel) filament));
    public LiveData<FieldValue> extraEvent = LiveDataTransformationsKt.map(result, filament -> readExtra((FilamentModel) filament));
    public VersionedLiveData<String> ssidInput = new NetworkSsidBinder(this);
    public VersionedLiveData<String> extraInput = new NetworkExtraBinder(this);
    public VersionedLiveData<OneShot<NetworkErrorKind>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<NetworkResultAction>> resultEvent = new VersionedLiveData<>();

    public TaskCondWifiNetworkViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    /**
     * Builds a two-line summary: the localized SSID caption followed by the SSID, then the on or
     * off text.
     */
    private String buildSummary() {
        ResourceProvider res = AppCore.getInstance().getResourceProvider();

        String offVal = res.getString(ResourceIds8.summary_value_off);
        String ssidVal = res.getString(ResourceIds8.wf_net_ssid_caption);

        String flagText;
        // e.g. the caption, a space and "HomeNet"; save only calls this once the SSID is known to
        // be non-empty.
        String SsidText = ssidVal + " " + ssidInput.getValue();

        // Only the exact string "1" shows as on; anything else, including null, shows the off
        // text.
        if ("1".equals(extraInput.getValue())) {
            flagText = res.getString(ResourceIds8.summary_value_on);
        } else {
            flagText = offVal;
        }

        return SsidText + "\n" + flagText;
    }

    private static FieldValue readSsid(FilamentModel filament) {
        return filament != null ? filament.getField("field1") : null;
    }

    /**
     * Returns null when no task is loaded, and NetworkExtraBinder ignores null so the input keeps
     * its current value.
     */
    private static FieldValue readExtra(FilamentModel filament) {
        return filament != null ? filament.getField("field2") : null;
    }

    public VersionedLiveData<String> getSsidInput() {
        return ssidInput;
    }

    public VersionedLiveData<String> getExtraInput() {
        return extraInput;
    }

    /**
     * Emits a request for the view to open a Wi-Fi picker; this method changes no input itself.
     */
    public void openWifiPicker() {
        resultEvent.setValue(new OneShot<>(NetworkResultAction.OPEN_WIFI_PICKER));
    }

    public void cancel() {
        resultEvent.setValue(new OneShot<>(NetworkResultAction.CANCEL_AND_CLOSE));
    }

    /**
     * Stores the task only when both inputs are non-empty; a null input is treated like an empty
     * string.
     */
    public void save() {
        String ssid = ssidInput.getValue() != null ? ssidInput.getValue() : "";
        String extra = extraInput.getValue() != null ? extraInput.getValue() : "";

        // The two checks are nested so the view can tell an empty SSID (FIELD_IS_EMPTY) from an
        // empty second field (UNKNOWN).
        if (!ssid.isEmpty()) {
            if (!extra.isEmpty()) {
                // For "HomeNet" and "1" this gives "HomeNet|1", used as the config and as the
                // input to createKey.
                String tagData = ssid + "|" + extra;
                FilamentModel newModel = new FilamentModel(networkTaskType);
                newModel.addField(new FieldValue("field1", ssid));
                newModel.addField(new FieldValue("field2", extra));
                newModel.setSummary(buildSummary());
                newModel.setConfig(tagData);
                newModel.setKey(taskRepository.createKey(networkTaskType, tagData));
                // A non-null getText value keeps that id and updates the existing task; otherwise
                // a random UUID is assigned and the task is added.
                if (getText() != null) {
                    newModel.setId(getText());
                    taskRepository.updateTask(getText(), newModel);
                } else {
                    newModel.setId(DigestUtils.randomUuid());
                    taskRepository.addTask(newModel);
                }
                resultEvent.setValue(new OneShot<>(NetworkResultAction.SAVE_AND_CLOSE));
            } else {
                errorEvent.setValue(new OneShot<>(NetworkErrorKind.UNKNOWN));
            }
        } else {
            errorEvent.setValue(new OneShot<>(NetworkErrorKind.FIELD_IS_EMPTY));
        }
    }

    public LiveData<OneShot<NetworkResultAction>> getResultEvent() {
        return resultEvent;
    }

    public LiveData<OneShot<NetworkErrorKind>> getErrorEvent() {
        return errorEvent;
    }

    public enum NetworkResultAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_WIFI_PICKER
        ;
    }

    public enum NetworkErrorKind {
        FIELD_IS_EMPTY,
        UNKNOWN
        ;
    }

    public static class NetworkSsidBinder extends VersionedLiveData<String> {

        private final TaskCondWifiNetworkViewModel owner;

        public NetworkSsidBinder(TaskCondWifiNetworkViewModel owner) {
            this.owner = owner;
            // Copies each non-null field1 value into this binder, which is owner.ssidInput once
            // construction finishes.
            addSource(owner.ssidEvent, event -> apply((FieldValue) event));
        }

        private void apply(FieldValue event) {
            if (event != null) {
                owner.ssidInput.setValue(event.getValue());
            }
        }
    }

    public static class NetworkExtraBinder extends VersionedLiveData<String> {

        private final TaskCondWifiNetworkViewModel owner;

        public NetworkExtraBinder(TaskCondWifiNetworkViewModel owner) {
            this.owner = owner;
            // Copies each non-null field2 value into this binder, which is owner.extraInput once
            // construction finishes.
            addSource(owner.extraEvent, event -> apply((FieldValue) event));
        }

        private void apply(FieldValue event) {
            if (event != null) {
                owner.extraInput.setValue(event.getValue());
            }
        }
    }
}
