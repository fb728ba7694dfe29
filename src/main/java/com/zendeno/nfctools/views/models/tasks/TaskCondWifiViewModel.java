/*
 * Backs an editor for a Wi-Fi condition task with two string fields: field1 is read as an index
 * into wifi_action_array and field2 as an on/off flag. ssidEvent and extraEvent map the base
 * class's result to those fields, and the two binder subclasses copy them into ssidInput and
 * extraInput so a loaded task fills the form. save requires both inputs, derives the config by
 * passing their concatenation to ByteUtils.binaryToDecimal, stores the task, and reports through
 * resultEvent or errorEvent. Events are declared before binders because Java runs field
 * initializers in textual order.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.ByteUtils;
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

public class TaskCondWifiViewModel extends BaseViewModel {
    public static final int wifiTaskType = TaskType.TASK_COND_WIFI.value;

    public LiveData<FieldValue> ssidEvent = LiveDataTransformationsKt.map(result, filament -> readSsid((FilamentModel) filament));
    public LiveData<FieldValue> extraEvent = LiveDataTransformationsKt.map(result, filament -> readExtra((FilamentModel) filament));
    public VersionedLiveData<String> ssidInput = new WifiSsidBinder(this);
    public VersionedLiveData<String> extraInput = new WifiExtraBinder(this);
    public VersionedLiveData<OneShot<WifiErrorKind>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<WifiResultAction>> resultEvent = new VersionedLiveData<>();

    public TaskCondWifiViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private String buildSummary() {
        String ssidName;

        ResourceProvider res = AppCore.getInstance().getResourceProvider();

        String[] summaryArray = res.getStringArray(ArrayIds.wifi_action_array);

        try {
            // A value of "1" picks summaryArray[1]; a null, non-numeric or out-of-range value
            // throws, is logged, and gives "???" instead.
            ssidName = summaryArray[Integer.parseInt(Objects.requireNonNull(ssidInput.getValue()))];
        } catch (Exception ex) {
            AppCore.logException(ex);
            ssidName = "???";
        }

        String offVal = res.getString(ResourceIds8.summary_value_off);

        // Produces one line such as the array entry, " : " and the off text; only an extra value
        // of exactly "1" shows the on text.
        return ssidName + " : " + ("1".equals(extraInput.getValue()) ? res.getString(ResourceIds8.summary_value_on) : offVal);
    }

    private static FieldValue readSsid(FilamentModel filament) {
        return filament != null ? filament.getField("field1") : null;
    }

    /**
     * Returns null when no task is loaded, and WifiExtraBinder ignores null so the input keeps its
     * current value.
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

    public void cancel() {
        resultEvent.setValue(new OneShot<>(WifiResultAction.CANCEL_AND_CLOSE));
    }

    /**
     * Stores the task only when both inputs are non-empty; a null input counts as empty.
     */
    public void save() {
        String ssid = ssidInput.getValue() != null ? ssidInput.getValue() : "";
        String extra = extraInput.getValue() != null ? extraInput.getValue() : "";

        // Either input missing gives the single UNKNOWN error, so the view cannot tell which one
        // failed.
        if (!ssid.isEmpty() && !extra.isEmpty()) {
            // The inputs are joined with no separator, so "1" and "0" pass "10" to
            // binaryToDecimal; its result serves as both the config and the input to createKey.
            String tagData = ByteUtils.binaryToDecimal(ssid.concat(extra));
            FilamentModel newModel = new FilamentModel(wifiTaskType);
            newModel.addField(new FieldValue("field1", ssid));
            newModel.addField(new FieldValue("field2", extra));
            newModel.setSummary(buildSummary());
            newModel.setConfig(tagData);
            newModel.setKey(taskRepository.createKey(wifiTaskType, tagData));
            // A non-null getText value keeps that id and updates the existing task; otherwise a
            // random UUID is assigned and the task is added.
            if (getText() != null) {
                newModel.setId(getText());
                taskRepository.updateTask(getText(), newModel);
            } else {
                newModel.setId(DigestUtils.randomUuid());
                taskRepository.addTask(newModel);
            }
            resultEvent.setValue(new OneShot<>(WifiResultAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new OneShot<>(WifiErrorKind.UNKNOWN));
        }
    }

    public LiveData<OneShot<WifiResultAction>> getResultEvent() {
        return resultEvent;
    }

    public LiveData<OneShot<WifiErrorKind>> getErrorEvent() {
        return errorEvent;
    }

    public enum WifiResultAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE;
    }

    public enum WifiErrorKind {
        UNKNOWN
        ;
    }

    public static class WifiSsidBinder extends VersionedLiveData<String> {

        private final TaskCondWifiViewModel owner;

        public WifiSsidBinder(TaskCondWifiViewModel owner) {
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

    public static class WifiExtraBinder extends VersionedLiveData<String> {

        private final TaskCondWifiViewModel owner;

        public WifiExtraBinder(TaskCondWifiViewModel owner) {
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
