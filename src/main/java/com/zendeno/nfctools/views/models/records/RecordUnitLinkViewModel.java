/*
 * Backs a screen that edits one unit.link record. The first field of the loaded record flows
 * through SourceFieldObserver into fieldInput, the screen edits fieldInput, and save turns it into
 * a record stored through the repository. Results reach the screen as one-shot events: an error
 * kind on errorEvent, or a close kind on closeEvent.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
 * View model for editing a unit.link record
 */
public class RecordUnitLinkViewModel extends QueryViewModel {

    public enum ErrorType {
        FIELD_IS_EMPTY,
        FIELD_IS_INCORRECT,
        UNKNOWN
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    private static final int recordType = RecordType.RECORD_UNITLINK.id;

    private LiveData<FieldValue> sourceField; //from query result
    private SourceMergeLiveData<String> fieldInput; //from sources

    private ValueLiveData<OneShot<ErrorType>> errorEvent;
    private ValueLiveData<OneShot<CloseAction>> closeEvent;

    public RecordUnitLinkViewModel(SpoolRepository db) {
        super(db);
        // Must be built before fieldInput, because SourceFieldObserver reads getSourceField in its
        // constructor to add it as a source.
        sourceField = LiveDataTransformationsKt.map(results, itemRecord -> itemRecord != null ? itemRecord.getItem("field1") : null);
        fieldInput = new SourceFieldObserver(this);
        errorEvent = new ValueLiveData<>();
        closeEvent = new ValueLiveData<>();
    }

    LiveData<FieldValue> getSourceField() {
        return sourceField;
    }

    public LiveData<OneShot<CloseAction>> getCloseEvent() {
        return closeEvent;
    }
    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return errorEvent;
    }

    public ValueLiveData<String> getFieldInput() {
        return fieldInput;
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(CloseAction.CANCEL_AND_CLOSE));
    }

    public void save() {
        // A missing value counts as empty, so a null input gives FIELD_IS_EMPTY rather than
        // failing.
        String entry = fieldInput.getValue() != null ? fieldInput.getValue() : "";
        if (entry.isEmpty()) {
            errorEvent.setValue(new OneShot<>(ErrorType.FIELD_IS_EMPTY));
        } else {
            try {
                // The entry is lowercased and form-encoded after the unit.link base, so "My Page"
                // ends in "my+page", while the title and field1 keep the text exactly as typed.
                String unitlinkUri = "https://unit.link/" + URLEncoder.encode(entry.toLowerCase(), "utf-8");
                ItemRecord itemRecord = new ItemRecord(recordType);
                itemRecord.setTitle(entry);
                itemRecord.addItem(new FieldValue("field1", entry));
                itemRecord.setTags(unitlinkUri);
                itemRecord.setDetails(spoolRepository.getTag(recordType, unitlinkUri));
                // A non-null query means an existing record is being edited: its key is kept and
                // replaceTags is used. Otherwise a new random key is made and the record is added.
                if (getQuery() != null) {
                    itemRecord.setKey(getQuery());
                    spoolRepository.replaceTags(getQuery(), itemRecord);
                } else {
                    itemRecord.setKey(DigestUtils.randomUuid());
                    spoolRepository.add(itemRecord);
                }
                closeEvent.setValue(new OneShot<>(CloseAction.SAVE_AND_CLOSE));
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                AppCore.logException(unsupportedEncodingException);
                errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
            }
        }
    }

}
