/*
 * Backs an editor for Street View records that hold a latitude in field1 and a longitude in
 * field2. A loaded record's values come from the inherited results through latitudeValue and
 * longitudeValue, and the two input holders built with this view model carry the values to save.
 * save checks each coordinate for emptiness and then with CoordinateValidator, posting a
 * StreetViewError for each bad field. Only when both coordinates pass does it build a
 * google.streetview:cbll= tag, store the record and post SAVE_AND_CLOSE. cancel and pickLocation
 * only post close events.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import unnamed.CoordinateValidator;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.ItemRecord;
import unnamed.RecordType;
import unnamed.SpoolRepository;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class RecordStreetViewViewModel extends QueryViewModel {

    /**
     * Posted wrapped in OneShot on closeEvents. OPEN_LOCATION_PICKER comes from pickLocation and
     * stores nothing.
     */
    public enum StreetViewAction {SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_LOCATION_PICKER}
    /**
     * Each coordinate gives at most one error per save, because emptiness is checked before
     * format.
     */
    public enum StreetViewError {LAT_IS_EMPTY, LAT_IS_INCORRECT, LNG_IS_EMPTY, LNG_IS_INCORRECT}

    /**
     * The RECORD_STREETVIEW id serves both as the new record's type and as the type passed to
     * getTag.
     */
    public static final int recordTypeId = RecordType.RECORD_STREETVIEW.id;

    // 1. LiveData read from the loaded record to retrieve "field1" and "field2"
    public LiveData<FieldValue> latitudeValue =
            LiveDataTransformationsKt.map(results, value -> extractLatitude((ItemRecord) value));
    public LiveData<FieldValue> longitudeValue =
            LiveDataTransformationsKt.map(results, value -> extractLongitude((ItemRecord) value));

    // 2. Internal recipients for fields
    public VersionedLiveData latitudeInput = new RecordStreetViewViewModel$LatitudeObserver(this);
    public VersionedLiveData longitudeInput = new RecordStreetViewViewModel$LongitudeObserver(this);

    // Error and close events
    public VersionedLiveData errorEvents = new VersionedLiveData();
    public VersionedLiveData closeEvents = new VersionedLiveData();

    public RecordStreetViewViewModel(SpoolRepository repository) {
        super(repository);
    }

    public static FieldValue extractLatitude(ItemRecord record) {
        if (record != null) {
            return record.getItem("field1");
        }
        return null;
    }

    public static FieldValue extractLongitude(ItemRecord record) {
        if (record != null) {
            return record.getItem("field2");
        }
        return null;
    }

    public static LiveData getLatitudeValue(RecordStreetViewViewModel  viewModel) {
        return viewModel.latitudeValue;
    }

    public static LiveData getLongitudeValue(RecordStreetViewViewModel  viewModel) {
        return viewModel.longitudeValue;
    }

    /**
     * Static accessors for code that holds only the view model instance.
     */
    public static VersionedLiveData getLatitudeInput(RecordStreetViewViewModel viewModel) {
        return viewModel.latitudeInput;
    }

    public static VersionedLiveData getLongitudeInput(RecordStreetViewViewModel viewModel) {
        return viewModel.longitudeInput;
    }

    /* PUBLIC INTERFACE */

    public LiveData getCloseEvents() {
        return closeEvents;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public VersionedLiveData<String> getLatitudeField() { return latitudeInput; }

    public VersionedLiveData<String> getLongitudeField() {
        return longitudeInput;
    }

    public void cancel() {
        closeEvents.setValue(new OneShot(StreetViewAction.CANCEL_AND_CLOSE));
    }

    public void pickLocation() {
        closeEvents.setValue(new OneShot(StreetViewAction.OPEN_LOCATION_PICKER));
    }

    public void save() {
        boolean canContinue = true;

        String latitude = "";
        String longitude = "";

        // Null inputs stay empty strings, so they raise the EMPTY errors rather than the INCORRECT
        // ones.
        if (latitudeInput.getValue() != null) {
            latitude = (String) latitudeInput.getValue();
        }

        if (longitudeInput.getValue() != null) {
            longitude = (String) longitudeInput.getValue();
        }

        if (latitude.isEmpty()) {
            canContinue = false;
            errorEvents.setValue(new OneShot(StreetViewError.LAT_IS_EMPTY));
        } else if (!CoordinateValidator.isValidLatitude(latitude)) {
            canContinue = false;
            errorEvents.setValue(new OneShot(StreetViewError.LAT_IS_INCORRECT));
        }

        // Longitude is checked even when latitude failed, so one save can post two errors on the
        // same errorEvents, with the longitude error set last.
        if (longitude.isEmpty()) {
            canContinue = false;
            errorEvents.setValue(new OneShot(StreetViewError.LNG_IS_EMPTY));
        } else if (!CoordinateValidator.isValidLongitude(longitude)) {
            canContinue = false;
            errorEvents.setValue(new OneShot(StreetViewError.LNG_IS_INCORRECT));
        }

        // CREATE RECORD
        if (canContinue) {
            // Example: latitude 48.85 and longitude 2.29 give google.streetview:cbll=48.85,2.29.
            // The strings are used as typed, with no reformatting.
            String outputTag = "google.streetview:cbll="
                    + latitude + "," + longitude;

            ItemRecord record = new ItemRecord(recordTypeId);
            record.addItem(new FieldValue("field1", latitude));
            record.addItem(new FieldValue("field2", longitude));
            // The title puts each coordinate on its own line, for example 48.85 above 2.29.
            record.setTitle(latitude + "\n" + longitude);
            record.setTags(outputTag);
            record.setDetails(repository.getTag(recordTypeId, outputTag));

            // With a query set, the record keeps that key and goes to replaceTags. Otherwise it
            // gets a fresh random UUID key and is added.
            if (getQuery() != null) {
                record.setKey(getQuery());
                repository.replaceTags(getQuery(), record);
            } else {
                record.setKey(DigestUtils.randomUuid());
                repository.add(record);
            }

            // Posted only after the repository call.
            closeEvents.setValue(new OneShot(StreetViewAction.SAVE_AND_CLOSE));
        }
    }

}
