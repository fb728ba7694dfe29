package com.zendeno.nfctools.views.models.records;

import android.net.Uri;

import androidx.lifecycle.LiveData;

import unnamed.FieldValue;
import unnamed.ItemRecord;
import unnamed.LiveDataTransformationsKt;
import unnamed.LiveValue;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.RecordType;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.UuidUtils;

/**
 * SMS record, stored as an sms: URI. Only the number is required. Each *Source must stay declared
 * above the observer field that reads it.
 */
public class RecordSmsViewModel extends QueryViewModel {
    /**
     * Actions.
     */
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_CONTACT_PICKER
    }

    /**
     * Errors.
     */
    public enum Error {
        FIELD_IS_EMPTY
    }

    /**
     * Record type.
     */
    public static final int recordType = RecordType.RECORD_SMS.type;

    /**
     * Number source.
     */
    public LiveData<FieldValue> numberSource = LiveDataTransformationsKt.map(results, input -> {
        if (input != null) {
            return input.getItem("field1");
        }

        return null;
    });

    /**
     * Body source.
     */
    public LiveData<FieldValue> bodySource = LiveDataTransformationsKt.map(results, input -> {
        if (input != null) {
            return input.getItem("field2");
        }

        return null;
    });

    /**
     * Number.
     */
    public SourceMergeLiveData<String> numberField = new NumberObserver(this);

    /**
     * Body.
     */
    public SourceMergeLiveData<String> bodyField = new RecordSmsViewModel$BodyObserver(this);

    /**
     * Error.
     */
    public LiveValue<OneShot<Error>> errors = new LiveValue<OneShot<Error>>();

    /**
     * Action.
     */
    public LiveValue<OneShot<Action>> actions = new LiveValue<OneShot<Action>>();

    /**
     * Constructor.
     */
    public RecordSmsViewModel(SpoolRepository repository) {
        super(repository);
    }

    /**
     * Errors.
     *
     * @return Errors.
     */
    public LiveData<OneShot<Error>> getErrors() {
        return errors;
    }

    /**
     * Actions.
     *
     * @return Actions.
     */
    public LiveData<OneShot<Action>> getActions() {
        return actions;
    }

    /**
     * Get body.
     *
     * @return Body.
     */
    public LiveValue getBodyField() {
        return bodyField;
    }

    /**
     * Get number.
     *
     * @return Number.
     */
    public LiveValue getNumberField() {
        return numberField;
    }

    /**
     * Open contact picker.
     */
    public void openContactPicker() {
        actions.setValue(new OneShot<Action>(Action.OPEN_CONTACT_PICKER));
    }

    /**
     * Cancel.
     */
    public void cancel() {
        actions.setValue(new OneShot<Action>(Action.CANCEL_AND_CLOSE));
    }

    /**
     * Save the current record and close.
     */
    public void send() {
        // Missing values count as empty strings. An empty body is allowed, but an empty number
        // stops the save.
        String number = numberField.getValue() != null ? numberField.getValue() : "";
        String body = bodyField.getValue() != null ? bodyField.getValue() : "";

        // Check that the number is not empty
        if (number.isEmpty()) {
            errors.setValue(new OneShot<Error>(Error.FIELD_IS_EMPTY));
            return;
        }

        // Generate the URL format
        String aUrl = "sms:" + number;
        String title = number;

        // Example: number 555 and body "hi" give the title "555\nhi" and sms:555?body=hi. Without
        // a body, the result is just sms:555. The body is URI-encoded before it is appended.
        if (!body.isEmpty()) {
            title = title + "\n" + body;
            aUrl = aUrl + "?body=" + Uri.encode(body);
        }

        ItemRecord itemRecord = new ItemRecord(recordType);
        itemRecord.addItem(new FieldValue("field1", number));
        // field2 is stored even when it is empty, so a reloaded record restores an empty body.
        itemRecord.addItem(new FieldValue("field2", body));
        itemRecord.setTitle(title);
        itemRecord.setTags(aUrl);
        itemRecord.setDetails(repository.buildDetails(recordType, aUrl));

        // Add the item to the repository
        if (getQuery() != null) {
            // Editing reuses the queried key, so the stored record is replaced.
            itemRecord.setKey(getQuery());
            repository.updateRecord(getQuery(), itemRecord);
        } else {
            // A new record gets a fresh random UUID as its key.
            itemRecord.setKey(UuidUtils.randomUuid());
            repository.addRecord(itemRecord);
        }

        // Save the record and close
        actions.setValue(new OneShot<Action>(Action.SAVE_AND_CLOSE));
    }

    /**
     * Get body source.
     *
     * @return Source.
     */
    public LiveData getBodySource() {
        return bodySource;
    }

    /**
     * Get number source.
     *
     * @return Source.
     */
    public LiveData getNumberSource() {
        return numberSource;
    }
}
