/*
 * Backs the geo record editor. Query results are mapped to latitude and longitude fields, and
 * observers copy those fields into editable inputs. onSave validates the inputs and stores a geo
 * record. Errors and navigation requests go out as one-shot events on two separate streams, which
 * the screen observes.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import unnamed.CoordinateValidator;
import unnamed.FieldValue;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.ItemRecord;
import unnamed.RecordType;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.VersionedLiveData;

public class RecordGeocodeViewModel extends QueryViewModel {

    /**
     * Derived from results and null whenever no record is loaded; package-visible so the observers
     * can subscribe to them.
     */
    final LiveData<FieldValue> latitudeLive;
    final LiveData<FieldValue> longitudeLive;
    private final SourceMergeLiveData<String> latitudeInput;
    private final SourceMergeLiveData<String> longitudeInput;
    private final VersionedLiveData<OneShot<GeocodeError>> errorEvents;
    private final VersionedLiveData<OneShot<GeocodeAction>> actionEvents;
    private static final int geoRecordType = RecordType.RECORD_GEO.id;

    public RecordGeocodeViewModel(SpoolRepository spoolRepository) {
        super(spoolRepository);
        // Latitude lives in field1 and longitude in field2, the same keys onSave writes back.
        latitudeLive = LiveDataTransformationsKt.map(results, items -> getLatitudeField(items));
        longitudeLive = LiveDataTransformationsKt.map(results, items -> getLongitudeField(items));
        // The observers read latitudeLive and longitudeLive in their constructors, so these lines
        // must follow the two map calls.
        latitudeInput = new LatitudeObserver(this);
        longitudeInput = new LongitudeObserver(this);
        errorEvents = new VersionedLiveData<>();
        actionEvents = new VersionedLiveData<>();
    }

    private static FieldValue getLatitudeField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field1");
        } else {
            return null;
        }
    }

    private static FieldValue getLongitudeField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field2");
        } else {
            return null;
        }
    }

    public VersionedLiveData<String> getLatitudeInput() {
        return latitudeInput;
    }

    public VersionedLiveData<String> getLongitudeInput() {
        return longitudeInput;
    }

    public LiveData<OneShot<GeocodeError>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<OneShot<GeocodeAction>> getActionEvents() {
        return actionEvents;
    }

    public void onCancel() {
        actionEvents.setValue(
                new OneShot(GeocodeAction.CANCEL_AND_CLOSE));
    }

    public void onSave() {
        // A null input counts as empty, so it yields LAT_IS_EMPTY rather than a
        // NullPointerException.
        String latitude = latitudeInput.getValue() !=null ? latitudeInput.getValue() : "";
        String longitude = longitudeInput.getValue() !=null ? longitudeInput.getValue() : "";

        boolean isValid = true;

        // Both coordinates are checked even after the first fails, so one save can post two
        // errors, latitude first, then longitude.
        if (latitude.isEmpty()) {
            errorEvents.setValue(new OneShot(GeocodeError.LAT_IS_EMPTY));
            isValid = false;
        } else if (!CoordinateValidator.isValidLatitude(latitude)) {
            errorEvents.setValue(new OneShot(GeocodeError.LAT_IS_INCORRECT));
            isValid = false;
        }

        if (longitude.isEmpty()) {
            errorEvents.setValue(new OneShot(GeocodeError.LNG_IS_EMPTY));
            isValid = false;
        } else if (!CoordinateValidator.isValidLongitude(longitude)) {
            errorEvents.setValue(new OneShot(GeocodeError.LNG_IS_INCORRECT));
            isValid = false;
        }

        // Example: latitude 48.85 and longitude 2.35 give the tag geo:48.85,2.35 and a title with
        // 48.85 and 2.35 on two lines; the same tag feeds createDetails.
        if (isValid) {
            String tags = "geo:" + latitude + "," + longitude;
            ItemRecord items = new ItemRecord(geoRecordType);
            items.addItem(new FieldValue("field1", latitude));
            items.addItem(new FieldValue("field2", longitude));
            items.setTitle(latitude + "\n" + longitude);
            items.setTags(tags);
            items.setDetails(repository.createDetails(geoRecordType, tags));
            // Existing record: keep its key and update it, otherwise insert under a new key
            if (getQuery() != null) {
                items.setKey(getQuery());
                repository.update(getQuery(), items);
            } else {
                items.setKey(IdGenerator.randomUuid());
                repository.insert(items);
            }

            // Closing is requested only after the store call; invalid input leaves the editor
            // open.
            actionEvents.setValue(new OneShot(GeocodeAction.SAVE_AND_CLOSE));
        }
    }

    /**
     * onSave raises the latitude and longitude errors independently of each other.
     */
    public enum GeocodeError {
        LAT_IS_EMPTY,
        LAT_IS_INCORRECT,
        LNG_IS_EMPTY,
        LNG_IS_INCORRECT
    }

    public enum GeocodeAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_LOCATION_PICKER
    }

    /**
     * Only posts the request event; no input changes here.
     */
    public void onOpenLocationPicker() {
        actionEvents.setValue(
                new OneShot(GeocodeAction.OPEN_LOCATION_PICKER));
    }

}
