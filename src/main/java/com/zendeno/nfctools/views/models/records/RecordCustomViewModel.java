/*
 * Backs the screen that edits a custom MIME record. The loaded record's field1, field2 and field3
 * are mapped into the two MIME type parts and the payload, and three observers copy them into the
 * editable inputs. save() checks all three, joins the parts into a full MIME type and stores the
 * record with data from the repository's MIME tag builder, updating when a query is set and
 * inserting otherwise. The data fields must stay declared before the input fields because each
 * observer reads its data field in its constructor.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import unnamed.FieldValue;
import unnamed.ItemRecord;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.RecordType;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class RecordCustomViewModel extends QueryViewModel {

    public enum ErrorType {
        MIME_TYPE_1_IS_EMPTY,
        MIME_TYPE_2_IS_EMPTY,
        MIME_DATA_IS_EMPTY
    }

    public enum Event {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public static final int recordType = RecordType.RECORD_CUSTOM.value;

    /**
     * Null when no record is loaded; the key matches the one save() stores the first part under.
     */
    public LiveData<FieldValue> mimeType1Data = LiveDataTransformationsKt.map(results, (ItemRecord item) -> {
        if (item != null) {
            return item.getItem("field1");
        }

        return null;
    });

    public LiveData<FieldValue> mimeType2Data = LiveDataTransformationsKt.map(results, (ItemRecord item) -> {
        if (item != null) {
            return item.getItem("field2");
        }

        return null;
    });

    public LiveData<FieldValue> mimeDataData = LiveDataTransformationsKt.map(results, (ItemRecord item) -> {
        if (item != null) {
            return item.getItem("field3");
        }

        return null;
    });

    /**
     * Each observer registers the matching data field above as its source during this assignment.
     */
    public SourceMergeLiveData<String> mimeType1Input = new MimeType1Observer(this);
    public SourceMergeLiveData<String> mimeType2Input = new MimeType2Observer(this);
    public SourceMergeLiveData<String> mimeDataInput = new MimeDataObserver(this);

    public VersionedLiveData<OneShot<ErrorType>> errors = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Event>> events = new VersionedLiveData<>();

    public RecordCustomViewModel(SpoolRepository repository) {
        super(repository);
    }

    public LiveData<OneShot<Event>> getEvents() {
        return events;
    }

    public LiveData<OneShot<ErrorType>> getErrors() {
        return errors;
    }

    public VersionedLiveData<String> getMimeType1Input() {
        return mimeType1Input;
    }

    public VersionedLiveData<String> getMimeType2Input() {
        return mimeType2Input;
    }

    public VersionedLiveData<String> getMimeDataInput() {
        return mimeDataInput;
    }

    public void onOpenVarPicker() {
        events.setValue(new OneShot<>(Event.OPEN_VAR_PICKER));
    }

    public void onCancel() {
        events.setValue(new OneShot<>(Event.CANCEL_AND_CLOSE));
    }

    public void save() {
        // The two type parts are trimmed, so surrounding spaces are dropped and parts of only
        // spaces count as empty; the payload is kept exactly as typed, with null counting as
        // empty.
        String mimeType1 = mimeType1Input.getValue() != null ? mimeType1Input.getValue().trim() : "";
        String mimeType2 = mimeType2Input.getValue() != null ? mimeType2Input.getValue().trim() : "";
        String mimeData = mimeDataInput.getValue() != null ? mimeDataInput.getValue() : "";

        // All three checks run, so one call can post up to three errors in turn.
        boolean isValid = true;
        if (mimeType1.isEmpty()) {
            errors.setValue(new OneShot<>(ErrorType.MIME_TYPE_1_IS_EMPTY));
            isValid = false;
        }
        if (mimeType2.isEmpty()) {
            errors.setValue(new OneShot<>(ErrorType.MIME_TYPE_2_IS_EMPTY));
            isValid = false;
        }
        if (mimeData.isEmpty()) {
            errors.setValue(new OneShot<>(ErrorType.MIME_DATA_IS_EMPTY));
            isValid = false;
        }

        // On any failed check nothing is stored and no event is posted, leaving the screen open.
        if (isValid) {

            // Example: parts "text" and "plain" give "text/plain", stored as the record's category
            // and passed with the payload to buildMimeTagData.
            String mimeType = mimeType1 + '/' + mimeType2;

            ItemRecord itemRecord = new ItemRecord(recordType);
            itemRecord.addItem(new FieldValue("field1", mimeType1));
            itemRecord.addItem(new FieldValue("field2", mimeType2));
            itemRecord.addItem(new FieldValue("field3", mimeData));
            // The payload doubles as title and tags, while the joined type becomes the category.
            itemRecord.setTitle(mimeData);
            itemRecord.setTags(mimeData);
            itemRecord.setCategory(mimeType);
            itemRecord.setDetails(repository.buildMimeTagData(recordType, mimeData, mimeType));
            // Editing keeps the existing key; a new record gets one from IdGenerator.randomUuid().
            if (getQuery() != null) {
                itemRecord.setKey(getQuery());
                repository.updateItem(getQuery(), itemRecord);
            } else {
                itemRecord.setKey(IdGenerator.randomUuid());
                repository.insertItem(itemRecord);
            }
            // Posted only after the repository call, telling the screen to close.
            events.setValue(new OneShot<>(Event.SAVE_AND_CLOSE));
        }
    }

    public static LiveData<FieldValue> getMimeType1Data(RecordCustomViewModel viewModel) {
        return viewModel.mimeType1Data;
    }

    public static LiveData<FieldValue> getMimeType2Data(RecordCustomViewModel viewModel) {
        return viewModel.mimeType2Data;
    }

    public static LiveData<FieldValue> getMimeDataData(RecordCustomViewModel viewModel) {
        return viewModel.mimeDataData;
    }

    public static SourceMergeLiveData<String> getMimeType1Input(RecordCustomViewModel viewModel) {
        return viewModel.mimeType1Input;
    }

    public static SourceMergeLiveData<String> getMimeType2Input(RecordCustomViewModel viewModel) {
        return viewModel.mimeType2Input;
    }

    public static SourceMergeLiveData<String> getMimeDataInput(RecordCustomViewModel viewModel) {
        return viewModel.mimeDataInput;
    }
}
