/*
 * Backs a screen that edits a URI record with a label. Fields one and two of the loaded record
 * flow through SourceUriObserver and SourceLabelObserver into the two inputs. save joins a prefix,
 * set from outside through setPrefix, with the URI. Save, cancel and the request to open the
 * variable picker all go out as one-shot actions on closeEvent, and failures go out as one-shot
 * errors on errorEvent.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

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

/**
 * View model for editing a URI record
 */
public class RecordUriViewModel extends QueryViewModel {

    public enum UriError {
        UNKNOWN,
        URI_IS_EMPTY
    }

    public enum UriAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER //open the variable picker
    }

    private static final int recordType = RecordType.RECORD_URI.id;

    private LiveData<FieldValue> sourceUri; //from query result
    private LiveData<FieldValue> sourceLabel; //from query result

    private SourceMergeLiveData<String> uriInput; //from sources
    private SourceMergeLiveData<String> labelInput; //from sources

    /**
     * Starts empty, and save reports UNKNOWN while it stays empty, so setPrefix must be called
     * with a non-empty value before a save can succeed.
     */
    private String prefix;

    private ValueLiveData<OneShot<UriError>> errorEvent;
    private ValueLiveData<OneShot<UriAction>> closeEvent;

    public RecordUriViewModel(SpoolRepository db) {
        super(db);
        this.prefix = "";
        // Both source maps are built before the two observers below, which read them in their
        // constructors.
        sourceUri = LiveDataTransformationsKt.map(results, itemRecord -> itemRecord != null ? itemRecord.getItem("field1") : null);
        sourceLabel = LiveDataTransformationsKt.map(results, itemRecord -> itemRecord != null ? itemRecord.getItem("field2") : null);
        uriInput = new SourceUriObserver(this);
        labelInput = new SourceLabelObserver(this);
        errorEvent = new ValueLiveData<>();
        closeEvent = new ValueLiveData<>();
    }

    LiveData<FieldValue> getSourceUri() {
        return sourceUri;
    }

    LiveData<FieldValue> getSourceLabel() {
        return sourceLabel;
    }

    public LiveData<OneShot<UriAction>> getCloseEvent() {
        return closeEvent;
    }
    public LiveData<OneShot<UriError>> getErrorEvent() {
        return errorEvent;
    }

    public ValueLiveData<String> getUriInput() {
        return uriInput;
    }

    public ValueLiveData<String> getLabelInput() {
        return labelInput;
    }

    public void pickVariable() {
        closeEvent.setValue(new OneShot<>(UriAction.OPEN_VAR_PICKER));
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(UriAction.CANCEL_AND_CLOSE));
    }

    public void save() {
        String label = labelInput.getValue() != null ? labelInput.getValue() : "";
        String uri = uriInput.getValue() != null ? uriInput.getValue() : "";

        // Checks run in this order: an empty prefix or label gives UNKNOWN even when the URI is
        // also empty, and only after that does an empty URI give URI_IS_EMPTY.
        if (!prefix.isEmpty() && !label.isEmpty()) {
            if (!uri.isEmpty()) {
                String uriWithPrefix = prefix + uri;

                ItemRecord itemRecord = new ItemRecord(recordType);
                // field1 keeps the URI without the prefix, so reloading fills the input with the
                // bare text. With prefix "tel:" and URI "123", the tags and title are "tel:123".
                itemRecord.addItem(new FieldValue("field1", uri));
                itemRecord.addItem(new FieldValue("field2", label));

                itemRecord.setTags(uriWithPrefix);
                itemRecord.setTitle(prefix + uri);
                itemRecord.setDetails(spoolRepository.getTag(recordType, uriWithPrefix));

                // Editing an existing record keeps the query as its key and calls replaceTags; a
                // new record gets a random key and is added.
                if (getQuery() != null) {
                    itemRecord.setKey(getQuery());
                    spoolRepository.replaceTags(getQuery(), itemRecord);
                } else {
                    itemRecord.setKey(DigestUtils.randomUuid());
                    spoolRepository.add(itemRecord);
                }

                closeEvent.setValue(new OneShot<>(UriAction.SAVE_AND_CLOSE));

            } else {
                errorEvent.setValue(new OneShot<>(UriError.URI_IS_EMPTY));
            }
        } else {
            errorEvent.setValue(new OneShot<>(UriError.UNKNOWN));
        }
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

}
