/*
 * Backs the screen that edits a custom geo record. The field1, field2 and field3 values of the
 * loaded record (results from QueryViewModel) are mapped into marker, latitude and longitude data,
 * and three observer objects copy them into the inputs the screen edits. save() validates those
 * inputs, builds a geo URI and inserts or updates the record through the repository, then posts
 * events or errors for the screen. The data fields must stay declared before the input fields,
 * since each observer reads its data field in its constructor.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.CoordinateValidator;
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

public class RecordCustomGeoCodeViewModel extends QueryViewModel {

    public enum ErrorType {
        UNKNOWN,
        MARKER_IS_EMPTY,
        LAT_IS_EMPTY,
        LAT_IS_INCORRECT,
        LNG_IS_EMPTY,
        LNG_IS_INCORRECT
    }

    public enum Event {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_LOCATION_PICKER
    }

    /**
     * Stored with every record saved here and passed to the repository's tag builder.
     */
    public static final int recordType = RecordType.RECORD_CUSTOM_GEO.value;

    /**
     * Yields null when no record is loaded, which the marker observer ignores; the key must match
     * the one save() writes the marker under.
     */
    public LiveData<FieldValue> markerData = LiveDataTransformationsKt.map(results, (ItemRecord item) -> {
        if (item != null) {
            return item.getItem("field1");
        }

        return null;
    });

    public LiveData<FieldValue> latData = LiveDataTransformationsKt.map(results, (ItemRecord item) -> {
        if (item != null) {
            return item.getItem("field2");
        }

        return null;
    });

    public LiveData<FieldValue> lngData = LiveDataTransformationsKt.map(results, (ItemRecord item) -> {
        if (item != null) {
            return item.getItem("field3");
        }

        return null;
    });

    /**
     * Each observer registers the matching data field above as its source while this field is
     * being set, so that data field must already be assigned.
     */
    public SourceMergeLiveData<String> markerInput = new MarkerObserver(this);
    public SourceMergeLiveData<String> latInput = new LatObserver(this);
    public SourceMergeLiveData<String> lngInput = new LngObserver(this);

    /**
     * Errors and navigation events go out as separate streams, read by the screen through
     * getErrors() and getEvents().
     */
    public VersionedLiveData<OneShot<ErrorType>> errors = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Event>> events = new VersionedLiveData<>();

    public RecordCustomGeoCodeViewModel(SpoolRepository repository) {
        super(repository);
    }

    public LiveData<OneShot<Event>> getEvents() {
        return events;
    }

    public LiveData<OneShot<ErrorType>> getErrors() {
        return errors;
    }

    public VersionedLiveData<String> getMarkerInput() {
        return markerInput;
    }

    public VersionedLiveData<String> getLatInput() {
        return latInput;
    }

    public VersionedLiveData<String> getLngInput() {
        return lngInput;
    }

    public void onOpenLocationPicker() {
        events.setValue(new OneShot<>(Event.OPEN_LOCATION_PICKER));
    }

    public void onCancel() {
        events.setValue(new OneShot<>(Event.CANCEL_AND_CLOSE));
    }

    public void save() {
        // Null inputs count as empty; values are not trimmed, so a marker of only spaces passes
        // the empty check.
        String marker = markerInput.getValue() != null ? markerInput.getValue() : "";
        String lat = latInput.getValue() != null ? latInput.getValue() : "";
        String lng = lngInput.getValue() != null ? lngInput.getValue() : "";

        // Every check runs, so one call can post several errors in turn rather than stopping at
        // the first failure.
        boolean isValid = true;
        if (marker.isEmpty()) {
            errors.setValue(new OneShot<>(ErrorType.MARKER_IS_EMPTY));
            isValid = false;
        }
        // Emptiness is tested first and only a non-empty latitude reaches CoordinateValidator, so
        // each axis posts at most one error.
        if (lat.isEmpty()) {
            errors.setValue(new OneShot<>(ErrorType.LAT_IS_EMPTY));
            isValid = false;
        } else if (!CoordinateValidator.isValidLatitude(lat)) {
            errors.setValue(new OneShot<>(ErrorType.LAT_IS_INCORRECT));
            isValid = false;
        }
        if (lng.isEmpty()) {
            errors.setValue(new OneShot<>(ErrorType.LNG_IS_EMPTY));
            isValid = false;
        } else if (!CoordinateValidator.isValidLongitude(lng)) {
            errors.setValue(new OneShot<>(ErrorType.LNG_IS_INCORRECT));
            isValid = false;
        }

        if (isValid) {
            try {
                // Only the marker is URL-encoded; lat and lng go in as typed once validated.
                // Example: marker "Home Base", lat "48.85", lng "2.35" gives
                // geo:0,0?q=48.85,2.35(Home+Base).
                String geoCode = "geo:0,0?q=" + lat + "," + lng + "(" + URLEncoder.encode(marker, "utf-8") + ")";

                ItemRecord itemRecord = new ItemRecord(recordType);
                itemRecord.addItem(new FieldValue("field1", marker));
                itemRecord.addItem(new FieldValue("field2", lat));
                itemRecord.addItem(new FieldValue("field3", lng));
                // The title lists marker, latitude and longitude on three lines.
                itemRecord.setTitle(marker + "\n" + lat + "\n" + lng);
                itemRecord.setTags(geoCode);
                itemRecord.setDetails(repository.buildTagData(recordType, geoCode));
                // A non-null query means an existing record is being edited, so its key is kept and
                // the item is replaced. A new record takes its key from IdGenerator.randomUuid().
                if (getQuery() != null) {
                    itemRecord.setKey(getQuery());
                    repository.updateItem(getQuery(), itemRecord);
                } else {
                    itemRecord.setKey(IdGenerator.randomUuid());
                    repository.insertItem(itemRecord);
                }
                events.setValue(new OneShot<>(Event.SAVE_AND_CLOSE));
            } catch (UnsupportedEncodingException e) {
                // The encoding failure aborts before anything is stored, so the screen gets
                // UNKNOWN instead of SAVE_AND_CLOSE and stays open.
                AppCore.logException(e);
                errors.setValue(new OneShot<>(ErrorType.UNKNOWN));
            }
        }
    }

    /**
     * These static accessors let the observer classes reach the fields from their constructors and
     * callbacks.
     */
    public static LiveData<FieldValue> getMarkerData(RecordCustomGeoCodeViewModel viewModel) {
        return viewModel.markerData;
    }

    public static LiveData<FieldValue> getLatData(RecordCustomGeoCodeViewModel viewModel) {
        return viewModel.latData;
    }

    public static LiveData<FieldValue> getLngData(RecordCustomGeoCodeViewModel viewModel) {
        return viewModel.lngData;
    }

    public static SourceMergeLiveData<String> getMarkerInput(RecordCustomGeoCodeViewModel viewModel) {
        return viewModel.markerInput;
    }

    public static SourceMergeLiveData<String> getLatInput(RecordCustomGeoCodeViewModel viewModel) {
        return viewModel.latInput;
    }

    public static SourceMergeLiveData<String> getLngInput(RecordCustomGeoCodeViewModel viewModel) {
        return viewModel.lngInput;
    }
}
