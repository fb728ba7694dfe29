/*
 * Backs a form that edits a 3D-printer spool record. The protocol and a FieldValues map hold the
 * form state, and setters change them, posting REBUILD_FORM when the form must be redrawn. save()
 * validates, serializes and stores the result. A record from the query is applied once through
 * load(), which reads field1 as the protocol and field2 as the serialized form, the same two items
 * save() writes. Actions, errors and validation messages reach the screen as OneShot values on
 * three separate live values.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.List;
import java.util.Map;

import unnamed.FieldRegistry;
import unnamed.FieldValue;
import unnamed.FieldValues;
import unnamed.FilamentDatabase;
import unnamed.ItemDetails;
import unnamed.ItemRecord;
import unnamed.LiveValue;
import unnamed.MaterialNames;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.RecordType;
import unnamed.SpoolCodec;
import unnamed.SpoolRepository;
import unnamed.SpoolValidator;
import unnamed.UuidUtils;

public class RecordPrinter3dViewModel extends QueryViewModel {

    /**
     * Actions.
     */
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_TAGS_SELECTOR,
        OPEN_CERTIFICATIONS_SELECTOR,
        REBUILD_FORM
    }

    /**
     * Errors.
     */
    public enum Error {
        UNKNOWN,
        /**
         * save() chooses this when validation reports that the tag list exceeds its limit.
         */
        TAGS_LIMIT
    }

    /**
     * Record type.
     */
    public static final int recordType = RecordType.RECORD_PRINTER3D.type;

    /**
     * Action.
     */
    public LiveValue<OneShot<Action>> actions = new LiveValue<OneShot<Action>>();

    /**
     * Error.
     */
    public LiveValue<OneShot<Error>> errors = new LiveValue<OneShot<Error>>();

    /**
     * Messages.
     */
    public LiveValue<OneShot<List<String>>> messages = new LiveValue<OneShot<List<String>>>();

    /**
     * Protocol.
     */
    public String protocol;

    /**
     * Form data.
     */
    public FieldValues formData;

    /**
     * Compatible.
     */
    public boolean compatible;

    /**
     * Record loaded.
     */
    public boolean loaded;

    /**
     * Constructor.
     */
    public RecordPrinter3dViewModel(SpoolRepository repository) {
        super(repository);

        // These are the defaults for a new record: OpenPrintTag protocol, an empty form, not
        // compatible and not yet loaded. load() replaces the first three.
        protocol = "OpenPrintTag";
        formData = new FieldValues();
        compatible = false;
        loaded = false;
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
     * Errors.
     *
     * @return Errors.
     */
    public LiveData<OneShot<Error>> getErrors() {
        return errors;
    }

    /**
     * Messages.
     *
     * @return Messages.
     */
    public LiveData<OneShot<List<String>>> getMessages() {
        return messages;
    }

    /**
     * Get record.
     *
     * @return Record.
     */
    public LiveData<ItemRecord> getRecord() {
        // Exposes the base class's query result, the record that load() takes.
        return results;
    }

    /**
     * Get protocol.
     *
     * @return Protocol.
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Set protocol.
     *
     * @param protocol Protocol.
     */
    public void setProtocol(String protocol) {
        // The argument is normalized before the comparison, so a name that normalizes to the
        // current protocol returns early without a rebuild.
        protocol = MaterialNames.normalize(protocol);

        if (protocol.equals(this.protocol)) {
            return;
        }

        this.protocol = protocol;

        // Reset the material type when the new protocol does not support it
        String materialType = formData.getString("materialType");

        // An empty material type is left alone. A set one that the new protocol does not support
        // is replaced with PLA.
        if (!materialType.isEmpty()) {
            if (!FilamentDatabase.isMaterialSupported(protocol, materialType)) {
                formData.putString("materialType", "PLA");
            }
        }

        // This is posted only when the protocol really changed, and after the material fix-up, so
        // the rebuilt form shows both the new protocol and the new material.
        actions.setValue(new OneShot<Action>(Action.REBUILD_FORM));
    }

    /**
     * Get current form data.
     *
     * @return Current form data.
     */
    public FieldValues getFormData() {
        return formData;
    }

    /**
     * Load data entered in the form.
     *
     * @param data Map data.
     */
    public void loadFormData(Map<String, String> data) {
        // Each entry overwrites the key of the same name. Keys the map lacks keep their current
        // values.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            formData.putString(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Is compatible.
     *
     * @return Compatible.
     */
    public boolean isCompatible() {
        return compatible;
    }

    /**
     * Set tags.
     */
    public void setTags(List<String> tags) {
        // Tags pass through FilamentDatabase.expandProperties before they are stored, while
        // certifications below are stored as given. Both setters trigger a rebuild so the form
        // shows the new list.
        formData.putList("tags", FilamentDatabase.expandProperties(tags));
        actions.setValue(new OneShot<Action>(Action.REBUILD_FORM));
    }

    /**
     * Set certifications.
     */
    public void setCertifications(List<String> certifications) {
        formData.putList("certifications", certifications);
        actions.setValue(new OneShot<Action>(Action.REBUILD_FORM));
    }

    /**
     * Set material type.
     *
     * @param materialType Material type.
     */
    public void setMaterialType(String materialType) {
        // Unlike the tag, certification and protocol setters, this posts no REBUILD_FORM.
        formData.putString("materialType", materialType);
    }

    /**
     * Set compatible flag.
     *
     * @param compatible Compatible.
     */
    public void setCompatible(boolean compatible) {
        this.compatible = compatible;
    }

    /**
     * Open tags selector.
     */
    public void openTagsSelector() {
        actions.setValue(new OneShot<Action>(Action.OPEN_TAGS_SELECTOR));
    }

    /**
     * Open certifications selector.
     */
    public void openCertificationsSelector() {
        actions.setValue(new OneShot<Action>(Action.OPEN_CERTIFICATIONS_SELECTOR));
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
        // Validation runs on the current protocol and form. On failure, the missing field names
        // (if any) go out as messages before the error, and nothing is stored.
        SpoolValidator.ValidationResult result = SpoolValidator.validate(protocol, formData);

        if (!result.isValid()) {
            if (!result.missingFields.isEmpty()) {
                messages.setValue(new OneShot<List<String>>(result.missingFields));
            }

            // TAGS_LIMIT is posted when the tag count was exceeded, and UNKNOWN for every other
            // failure, missing fields included.
            errors.setValue(new OneShot<Error>(result.tagsExceeded ? Error.TAGS_LIMIT : Error.UNKNOWN));
            return;
        }

        try {
            // Serialize data entered in the form
            String data = formData.serialize();

            // field1 holds the protocol and field2 the serialized form, which load() reads back.
            // The serialized form also becomes the tags, and the protocol becomes the category.
            ItemRecord itemRecord = new ItemRecord(recordType);
            itemRecord.addItem(new FieldValue("field1", protocol));
            itemRecord.addItem(new FieldValue("field2", data));
            itemRecord.setTags(data);
            itemRecord.setCategory(protocol);
            itemRecord.setTitle(SpoolCodec.describe(protocol, formData));

            // Details
            ItemDetails details = repository.buildCategoryDetails(recordType, data, protocol);

            // Without details, the record is not stored and the screen stays open with UNKNOWN.
            if (details == null) {
                errors.setValue(new OneShot<Error>(Error.UNKNOWN));
                return;
            }

            // Add item details
            itemRecord.setDetails(details);

            // Add the item to the repository
            if (getQuery() != null) {
                // With a query key, the existing record is replaced under that same key. Otherwise
                // the new record gets a random UUID key.
                itemRecord.setKey(getQuery());
                repository.updateRecord(getQuery(), itemRecord);
            } else {
                itemRecord.setKey(UuidUtils.randomUuid());
                repository.addRecord(itemRecord);
            }

            // Save the record and close
            actions.setValue(new OneShot<Action>(Action.SAVE_AND_CLOSE));

        } catch (Exception e) {
            // Any exception from serializing, building or storing is logged and reported as
            // UNKNOWN, and SAVE_AND_CLOSE is not posted.
            AppCore.logException(e);
            errors.setValue(new OneShot<Error>(Error.UNKNOWN));
        }
    }

    /**
     * Load a record.
     *
     * @return Record loaded?
     */
    public boolean load(ItemRecord itemRecord) {
        // Only the first non-null record is applied. The loaded flag keeps later calls from
        // overwriting edits made in the form.
        if (itemRecord == null || loaded) {
            return false;
        }

        loaded = true;

        protocol = MaterialNames.normalize(readField(itemRecord, "field1"));
        formData = FieldValues.parse(readField(itemRecord, "field2"));
        // compatible is recomputed from the loaded protocol and form, replacing any value set
        // earlier through setCompatible.
        compatible = FieldRegistry.isFieldRequired(protocol, formData);

        return true;
    }

    /**
     * Returns the string of the named item, or null when the record has no such item.
     */
    public final String readField(ItemRecord itemRecord, String name) {
        FieldValue fieldValue = itemRecord.getItem(name);
        return fieldValue != null ? fieldValue.getValue() : null;
    }
}
