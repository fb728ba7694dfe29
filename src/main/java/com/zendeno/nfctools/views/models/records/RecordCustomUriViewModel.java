/*
 * Backs the screen that edits a custom URI record: field1 of the loaded record is mapped into
 * uriData, copied by UriObserver into uriInput, and save() stores the edited text through the
 * repository or posts URI_IS_EMPTY. uriData must stay declared before uriInput, since the observer
 * reads it in its constructor.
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

public class RecordCustomUriViewModel extends QueryViewModel {

    public enum Event {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum ErrorType {
        URI_IS_EMPTY
    }

    public static final int recordType = RecordType.RECORD_CUSTOM_URI.value;

    /**
     * Null when no record is loaded; the key matches the one save() stores the URI under.
     */
    public LiveData<FieldValue> uriData = LiveDataTransformationsKt.map(results, (ItemRecord item) -> {
        if (item != null) {
            return item.getItem("field1");
        }

        return null;
    });

    public SourceMergeLiveData<String> uriInput = new UriObserver(this);

    public VersionedLiveData<OneShot<ErrorType>> errors = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Event>> events = new VersionedLiveData<>();

    public RecordCustomUriViewModel(SpoolRepository repository) {
        super(repository);
    }

    public LiveData<OneShot<Event>> getEvents() {
        return events;
    }

    public LiveData<OneShot<ErrorType>> getErrors() {
        return errors;
    }

    public VersionedLiveData<String> getUriInput() {
        return uriInput;
    }

    public void onOpenVarPicker() {
        events.setValue(new OneShot<>(Event.OPEN_VAR_PICKER));
    }

    public void onCancel() {
        events.setValue(new OneShot<>(Event.CANCEL_AND_CLOSE));
    }

    public void save() {
        // A null input counts as empty; nothing is trimmed, so a URI of only spaces is saved.
        String uri = uriInput.getValue() != null ? uriInput.getValue() : "";

        if (!uri.isEmpty()) {
            ItemRecord itemRecord = new ItemRecord(recordType);
            itemRecord.addItem(new FieldValue("field1", uri));
            itemRecord.setTitle(uri);
            // The raw text, unencoded, serves as title, tags and tag-builder input alike.
            itemRecord.setTags(uri);
            itemRecord.setDetails(repository.buildTagData(recordType, uri));
            // A non-null query means an existing record is being edited, so its key is reused.
            // Otherwise a new key comes from IdGenerator.randomUuid().
            if (getQuery() != null) {
                itemRecord.setKey(getQuery());
                repository.updateItem(getQuery(), itemRecord);
            } else {
                itemRecord.setKey(IdGenerator.randomUuid());
                repository.insertItem(itemRecord);
            }
            // Posted only after the insert or update call returns.
            events.setValue(new OneShot<>(Event.SAVE_AND_CLOSE));
        } else {
            // Nothing is stored on this path and no event closes the screen.
            errors.setValue(new OneShot<>(ErrorType.URI_IS_EMPTY));
        }
    }

    public static SourceMergeLiveData<String> getUriInput(RecordCustomUriViewModel viewModel) {
        return viewModel.uriInput;
    }

    /**
     * Read by UriObserver when it registers its source.
     */
    public static LiveData<FieldValue> getUriData(RecordCustomUriViewModel viewModel) {
        return viewModel.uriData;
    }
}
