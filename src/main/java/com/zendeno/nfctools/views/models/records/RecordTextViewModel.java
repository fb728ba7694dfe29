/*
 * Backs an editor for plain text records whose only field, field1, holds the text. A loaded
 * record's text flows from the inherited results through textValue into textInput. save requires
 * non-empty text, uses that text as the title, field1 and tag, stores the record under the query
 * key or a new random UUID, and posts SAVE_AND_CLOSE. cancel and pickVariable only post close
 * events, and the empty-text error goes out on errorEvents.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.ItemRecord;
import unnamed.SpoolRepository;
import unnamed.RecordType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class RecordTextViewModel extends QueryViewModel {

    /**
     * Posted wrapped in OneShot. OPEN_VAR_PICKER comes from pickVariable and stores nothing.
     */
    public enum TextAction {SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_VAR_PICKER}
    public enum TextError {TEXT_IS_EMPTY}

    /**
     * The RECORD_TEXT id is used both as the record type and for getTag.
     */
    public static final int recordTypeId = RecordType.RECORD_TEXT.id;

    // 1. LiveData read from the loaded record to retrieve "field1"
    public LiveData<FieldValue> textValue =
            LiveDataTransformationsKt.map(results, value -> extractText((ItemRecord) value));

    // 2. Internal recipient for text field
    public VersionedLiveData textInput = new TextObserver(this);

    // Error and close events
    public VersionedLiveData errorEvents = new VersionedLiveData();
    public VersionedLiveData closeEvents = new VersionedLiveData();

    public RecordTextViewModel(SpoolRepository repository) {
        super(repository);
    }

    public static FieldValue extractText(ItemRecord record) {
        if (record != null) {
            return record.getItem("field1");
        }
        return null;
    }

    public static LiveData getTextValue(RecordTextViewModel viewModel) {
        return viewModel.textValue;
    }

    public static VersionedLiveData getTextInput(RecordTextViewModel viewModel) {
        return viewModel.textInput;
    }

    /* PUBLIC INTERFACE */

    public LiveData getCloseEvents() {
        return closeEvents;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public VersionedLiveData<String> getTextField() {
        return textInput;
    }

    public void cancel() {
        closeEvents.setValue(new OneShot(TextAction.CANCEL_AND_CLOSE));
    }

    public void pickVariable() {
        closeEvents.setValue(new OneShot(TextAction.OPEN_VAR_PICKER));
    }
    public void save() {
        boolean canContinue = true;
        String text = "";

        // A null input counts as empty.
        if (textInput.getValue() != null) {
            text = (String) textInput.getValue();
        }

        // Only isEmpty is checked, so text made only of whitespace is accepted.
        if (text.isEmpty()) {
            canContinue = false;
            errorEvents.setValue(new OneShot(TextError.TEXT_IS_EMPTY));
        }

        if (canContinue) {
            ItemRecord record = new ItemRecord(recordTypeId);
            record.setTitle(text);
            record.addItem(new FieldValue("field1", text));
            // The tag is the raw text with no prefix, unlike the tel and Street View records.
            record.setTags(text);
            record.setDetails(repository.getTag(recordTypeId, text));

            // With a query set, the record keeps that key and goes to replaceTags. Otherwise it
            // gets a random UUID key and is added.
            if (getQuery() != null) {
                record.setKey(getQuery());
                repository.replaceTags(getQuery(), record);
            } else {
                record.setKey(DigestUtils.randomUuid());
                repository.add(record);
            }

            // Posted only after the repository call.
            closeEvents.setValue(new OneShot(TextAction.SAVE_AND_CLOSE));
        }
    }

}
