/*
 * Backs the proximity-search record form. Three mapped sources pull the keyword, latitude and
 * longitude out of the queried record, and observer fields copy them into the string fields the
 * screen binds to. save() checks all three fields, builds a geo URI from them and adds or updates
 * the record, posting SAVE_AND_CLOSE on success. Field errors and screen actions go out as OneShot
 * values.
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
import unnamed.LiveValue;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.RecordType;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.UuidUtils;

public class RecordProximitySearchViewModel extends QueryViewModel {
    /**
     * Actions.
     */
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_LOCATION_PICKER
    }

    /**
     * Errors.
     */
    public enum FormError {
        UNKNOWN,
        KEYWORD_IS_EMPTY,
        LAT_IS_EMPTY,
        LAT_IS_INCORRECT,
        LNG_IS_EMPTY,
        LNG_IS_INCORRECT
    }

    /**
     * Record type.
     */
    public static final int recordType = RecordType.RECORD_POI.type;

    /**
     * Keyword source.
     */
    public LiveData<FieldValue> keywordSource = LiveDataTransformationsKt.map(results, input -> {
        // Each source yields null until a record arrives, or when the record lacks that item.
        // field1 holds the keyword, field2 the latitude and field3 the longitude, matching what
        // save() writes.
        if (input != null) {
            return input.getItem("field1");
        }

        return null;
    });

    /**
     * Latitude source.
     */
    public LiveData<FieldValue> latitudeSource = LiveDataTransformationsKt.map(results, input -> {
        if (input != null) {
            return input.getItem("field2");
        }

        return null;
    });

    /**
     * Longitude source.
     */
    public LiveData<FieldValue> longitudeSource = LiveDataTransformationsKt.map(results, input -> {
        if (input != null) {
            return input.getItem("field3");
        }

        return null;
    });

    /**
     * Keyword.
     */
    public SourceMergeLiveData<String> keywordField = new KeywordObserver(this);

    /**
     * Latitude.
     */
    public SourceMergeLiveData<String> latitudeField = new RecordProximitySearchViewModel$LatitudeObserver(this);

    /**
     * Longitude.
     */
    public SourceMergeLiveData<String> longitudeField = new RecordProximitySearchViewModel$LongitudeObserver(this);

    /**
     * Error.
     */
    public LiveValue<OneShot<FormError>> errors = new LiveValue<OneShot<FormError>>();

    /**
     * Action.
     */
    public LiveValue<OneShot<Action>> actions = new LiveValue<OneShot<Action>>();

    /**
     * Constructor.
     */
    public RecordProximitySearchViewModel(SpoolRepository repository) {
        // Field initialisers run after this super call, in declaration order, so the sources are
        // built from the base class's results before the observer fields subscribe to them.
        super(repository);
    }

    /**
     * Errors.
     *
     * @return Errors.
     */
    public LiveData<OneShot<FormError>> getErrors() {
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
     * Get keyword.
     *
     * @return Keyword.
     */
    public LiveValue getKeywordField() {
        // KeywordObserver writes loaded keywords through this getter, so the returned field is
        // both the one the screen binds to and the observer itself.
        return keywordField;
    }

    /**
     * Get latitude.
     *
     * @return Latitude.
     */
    public LiveValue getLatitudeField() {
        return latitudeField;
    }

    /**
     * Get longitude.
     *
     * @return Longitude.
     */
    public LiveValue getLongitudeField() {
        return longitudeField;
    }

    /**
     * Open location picker.
     */
    public void openLocationPicker() {
        actions.setValue(new OneShot<Action>(Action.OPEN_LOCATION_PICKER));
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
    public void save() {
        // Null field values count as empty strings, so unset fields fail the emptiness checks
        // below.
        String keyword = keywordField.getValue() != null ? keywordField.getValue() : "";
        String latitude = latitudeField.getValue() != null ? latitudeField.getValue() : "";
        String longitude = longitudeField.getValue() != null ? longitudeField.getValue() : "";

        // The checks do not return early: every failing field posts its own error, so one call can
        // post up to three. The flag alone decides whether to save.
        boolean continueRecordSave = true;

        // Field verification
        if (keyword.isEmpty()) {
            continueRecordSave = false;
            errors.setValue(new OneShot<FormError>(FormError.KEYWORD_IS_EMPTY));
        }

        if (latitude.isEmpty()) {
            continueRecordSave = false;
            errors.setValue(new OneShot<FormError>(FormError.LAT_IS_EMPTY));
        } else if (!CoordinateValidator.isValidLatitude(latitude)) {
            continueRecordSave = false;
            errors.setValue(new OneShot<FormError>(FormError.LAT_IS_INCORRECT));
        }

        if (longitude.isEmpty()) {
            continueRecordSave = false;
            errors.setValue(new OneShot<FormError>(FormError.LNG_IS_EMPTY));
        } else if (!CoordinateValidator.isValidLongitude(longitude)) {
            continueRecordSave = false;
            errors.setValue(new OneShot<FormError>(FormError.LNG_IS_INCORRECT));
        }

        // If everything is good, save the record
        if (continueRecordSave) {
            // Example: keyword "Old Town", latitude 48.85 and longitude 2.35 give
            // geo:48.85,2.35?q=Old+Town, since URLEncoder turns a space into a plus sign. The
            // coordinates go in unencoded.
            try {
                // Build URL
                String urlBuilder = "geo:" + latitude +
                        "," + longitude +
                        "?q=" +
                        URLEncoder.encode(keyword, "utf-8");

                // field1 to field3 store the raw inputs so the sources can reload them. The title
                // joins them on separate lines, and the geo URI serves as the tags and the basis
                // of the details.
                ItemRecord itemRecord = new ItemRecord(recordType);
                itemRecord.addItem(new FieldValue("field1", keyword));
                itemRecord.addItem(new FieldValue("field2", latitude));
                itemRecord.addItem(new FieldValue("field3", longitude));
                itemRecord.setTitle(keyword + "\n" + latitude + "\n" + longitude);
                itemRecord.setTags(urlBuilder);
                itemRecord.setDetails(repository.buildDetails(recordType, urlBuilder));

                // Add the item to the repository
                if (getQuery() != null) {
                    // An edit keeps the query key and replaces that record. A new record gets a
                    // random UUID key.
                    itemRecord.setKey(getQuery());
                    repository.updateRecord(getQuery(), itemRecord);
                } else {
                    itemRecord.setKey(UuidUtils.randomUuid());
                    repository.addRecord(itemRecord);
                }

                // Save the record and close
                actions.setValue(new OneShot<Action>(Action.SAVE_AND_CLOSE));

            } catch (UnsupportedEncodingException e) {
                // The encoding exception is checked, so it must be caught. It is logged and turned
                // into UNKNOWN, and nothing is saved.
                AppCore.logException(e);
                errors.setValue(new OneShot<FormError>(FormError.UNKNOWN));
            }
        }
    }

    /**
     * Get keyword source.
     *
     * @return Source.
     */
    public LiveData getKeywordSource() {
        return keywordSource;
    }

    /**
     * Get latitude source.
     *
     * @return Source.
     */
    public LiveData getLatitudeSource() {
        return latitudeSource;
    }

    /**
     * Get longitude source.
     *
     * @return Source.
     */
    public LiveData getLongitudeSource() {
        return longitudeSource;
    }
}
