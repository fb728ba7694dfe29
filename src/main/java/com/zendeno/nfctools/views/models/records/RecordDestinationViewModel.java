/*
 * Backs the screen that edits a destination record: field1 of the loaded record is mapped into
 * destinationData, copied by DestinationObserver into destinationInput, and save() turns the
 * edited text into a URL-encoded navigation URI stored with the record through the repository.
 * Outcomes reach the screen as events or errors. destinationData must stay declared before
 * destinationInput, since the observer reads it in its constructor.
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
import unnamed.RecordType;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class RecordDestinationViewModel extends QueryViewModel {

    public enum ErrorType {
        UNKNOWN,
        DESTINATION_IS_EMPTY
    }

    public enum Event {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public static final int recordType = RecordType.RECORD_DESTINATION.value;

    /**
     * Null when no record is loaded; the key matches the one save() stores the destination under.
     */
    public LiveData<FieldValue> destinationData = LiveDataTransformationsKt.map(results, (ItemRecord item) -> {
        if (item != null) {
            return item.getItem("field1");
        }

        return null;
    });

    public SourceMergeLiveData<String> destinationInput = new DestinationObserver(this);

    public VersionedLiveData<OneShot<ErrorType>> errors = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Event>> events = new VersionedLiveData<>();

    public RecordDestinationViewModel(SpoolRepository repository) {
        super(repository);
    }

    public LiveData<OneShot<Event>> getEvents() {
        return events;
    }

    public LiveData<OneShot<ErrorType>> getErrors() {
        return errors;
    }

    public VersionedLiveData<String> getDestinationInput() {
        return destinationInput;
    }

    public void onCancel() {
        events.setValue(new OneShot<>(Event.CANCEL_AND_CLOSE));
    }

    public void save() {
        // Null counts as empty; there is no trimming, so a destination of only spaces is accepted.
        String destination = destinationInput.getValue() != null ? destinationInput.getValue() : "";

        if (!destination.isEmpty()) {
            try {
                // URLEncoder turns spaces into plus signs, so "Main St 5" gives the query
                // q=Main+St+5; the raw text is still kept in field1 and the title.
                String geoTag = "google.navigation:q=" + URLEncoder.encode(destination, "utf-8");

                ItemRecord itemRecord = new ItemRecord(recordType);
                itemRecord.addItem(new FieldValue("field1", destination));
                // The plain text is the title, while tags and tag data carry the encoded URI.
                itemRecord.setTitle(destination);
                itemRecord.setTags(geoTag);
                itemRecord.setDetails(repository.buildTagData(recordType, geoTag));
                // Editing keeps the existing key; a new record gets one from
                // IdGenerator.randomUuid().
                if (getQuery() != null) {
                    itemRecord.setKey(getQuery());
                    repository.updateItem(getQuery(), itemRecord);
                } else {
                    itemRecord.setKey(IdGenerator.randomUuid());
                    repository.insertItem(itemRecord);
                }
                events.setValue(new OneShot<>(Event.SAVE_AND_CLOSE));
            } catch (UnsupportedEncodingException e) {
                // Encoding failure stores nothing and posts UNKNOWN, leaving the screen open.
                AppCore.logException(e);
                errors.setValue(new OneShot<>(ErrorType.UNKNOWN));
            }
        } else {
            // An empty destination stores nothing and posts DESTINATION_IS_EMPTY.
            errors.setValue(new OneShot<>(ErrorType.DESTINATION_IS_EMPTY));
        }
    }

    public static SourceMergeLiveData<String> getDestinationInput(RecordDestinationViewModel viewModel) {
        return viewModel.destinationInput;
    }

    public static LiveData<FieldValue> getDestinationData(RecordDestinationViewModel viewModel) {
        return viewModel.destinationData;
    }
}
