/*
 * Backs a screen that edits a Wi-Fi record made of four strings: encryption, password, SSID and an
 * extra value. Fields one to four of the loaded record flow through their own observers into the
 * four inputs. save writes the inputs back into the same four fields and also packs them, in that
 * order, into a JSON array used as the record's tags. Save, cancel and the request to open a Wi-Fi
 * picker go out as one-shot actions on closeEvent, and failures go out as one-shot errors on
 * errorEvent.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import org.json.JSONArray;

import unnamed.FieldValue;
import unnamed.ItemRecord;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.DigestUtils;
import unnamed.RecordType;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.ValueLiveData;

public class RecordWifiViewModel extends QueryViewModel {

    public enum WifiError {
        UNKNOWN,
        SSID_IS_EMPTY
    }

    public enum WifiAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_WIFI_PICKER
    }

    private static final int recordType = RecordType.RECORD_WIFI.id;
    private LiveData<FieldValue> sourceEncryption; //from query result
    private LiveData<FieldValue> sourcePassword; //from query result
    private LiveData<FieldValue> sourceSsid; //from query result
    private LiveData<FieldValue> sourceExtra; //from query result

    private SourceMergeLiveData<String> encryptionInput; //from sources
    private SourceMergeLiveData<String> passwordInput; //from sources
    private SourceMergeLiveData<String> ssidInput; //from sources
    private SourceMergeLiveData<String> extraInput; //from sources

    private ValueLiveData<OneShot<WifiError>> errorEvent;
    private ValueLiveData<OneShot<WifiAction>> closeEvent;

    public RecordWifiViewModel(SpoolRepository db) {
        super(db);
        // The four source maps must be built before the observers below, which read them in their
        // constructors. field1 to field4 here match the fields that save writes.
        sourceEncryption = LiveDataTransformationsKt.map(results, itemRecord -> itemRecord != null ? itemRecord.getItem("field1") : null);
        sourcePassword = LiveDataTransformationsKt.map(results, itemRecord -> itemRecord != null ? itemRecord.getItem("field2") : null);
        sourceSsid = LiveDataTransformationsKt.map(results, itemRecord -> itemRecord != null ? itemRecord.getItem("field3") : null);
        sourceExtra = LiveDataTransformationsKt.map(results, itemRecord -> itemRecord != null ? itemRecord.getItem("field4") : null);
        encryptionInput = new SourceEncryptionObserver(this);
        passwordInput = new SourcePasswordObserver(this);
        ssidInput = new SourceSsidObserver(this);
        extraInput = new SourceExtraObserver(this);
        errorEvent = new ValueLiveData<>();
        closeEvent = new ValueLiveData<>();
    }

    LiveData<FieldValue> getSourceEncryption() {
        return sourceEncryption;
    }
    LiveData<FieldValue> getSourcePassword() {
        return sourcePassword;
    }
    LiveData<FieldValue> getSourceSsid() {
        return sourceSsid;
    }
    LiveData<FieldValue> getSourceExtra() {
        return sourceExtra;
    }

    public LiveData<OneShot<WifiAction>> getCloseEvent() {
        return closeEvent;
    }
    public LiveData<OneShot<WifiError>> getErrorEvent() {
        return errorEvent;
    }

    public ValueLiveData<String> getEncryptionInput() {
        return encryptionInput;
    }
    public ValueLiveData<String> getExtraInput() {
        return extraInput;
    }
    public ValueLiveData<String> getPasswordInput() {
        return passwordInput;
    }
    public ValueLiveData<String> getSsidInput() {
        return ssidInput;
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(WifiAction.CANCEL_AND_CLOSE));
    }

    public void openWifiPicker() {
        closeEvent.setValue(new OneShot<>(WifiAction.OPEN_WIFI_PICKER));
    }

    public void save() {
        // Missing inputs count as empty strings, so the JSON array always gets four string
        // entries.
        String encryption = encryptionInput.getValue() != null ? encryptionInput.getValue() : "";
        String password = passwordInput.getValue() != null ? passwordInput.getValue() : "";
        String ssid = ssidInput.getValue() != null ? ssidInput.getValue() : "";
        String extra = extraInput.getValue() != null ? extraInput.getValue() : "";

        // Order of checks: an empty encryption or password gives UNKNOWN before the SSID is looked
        // at, then an empty SSID gives SSID_IS_EMPTY. The extra value may be empty.
        if (!encryption.isEmpty() && !password.isEmpty()) {
            if (!ssid.isEmpty()) {
                // With encryption "WPA", password "pw", SSID "home" and no extra, the tags become
                // ["WPA","pw","home",""], and the same string is passed to getTag.
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray.put(encryption);
                    jsonArray.put(password);
                    jsonArray.put(ssid);
                    jsonArray.put(extra);

                    ItemRecord itemRecord = new ItemRecord(recordType);
                    itemRecord.addItem(new FieldValue("field1", encryption));
                    itemRecord.addItem(new FieldValue("field2", password));
                    itemRecord.addItem(new FieldValue("field3", ssid));
                    itemRecord.addItem(new FieldValue("field4", extra));

                    itemRecord.setTags(jsonArray.toString());
                    itemRecord.setTitle(ssid);
                    itemRecord.setDetails(spoolRepository.getTag(recordType, jsonArray.toString()));
                    // A query means the record being edited keeps its key and goes through
                    // replaceTags; otherwise a random key is made and the record is added.
                    if (getQuery() != null) {
                        itemRecord.setKey(getQuery());
                        spoolRepository.replaceTags(getQuery(), itemRecord);
                    } else {
                        itemRecord.setKey(DigestUtils.randomUuid());
                        spoolRepository.add(itemRecord);
                    }

                    closeEvent.setValue(new OneShot<>(WifiAction.SAVE_AND_CLOSE));

                } catch (Exception e) {
                    AppCore.logException(e);
                    errorEvent.setValue(new OneShot<>(WifiError.UNKNOWN));
                }
            } else {
                errorEvent.setValue(new OneShot<>(WifiError.SSID_IS_EMPTY));
            }
        } else {
            errorEvent.setValue(new OneShot<>(WifiError.UNKNOWN));
        }
    }

}
