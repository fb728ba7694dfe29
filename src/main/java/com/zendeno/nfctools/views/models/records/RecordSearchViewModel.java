/*
 * Backs the web-search record form. The type and value fields load from field1 and field2 of the
 * queried record. search() turns them into a provider URL, using two resource string arrays
 * indexed by the type, then adds or updates the record. A search keyword, set through
 * setSearchKeyword, must also be non-empty before anything is built.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.net.URLEncoder;

import unnamed.ArrayIds;
import unnamed.FieldValue;
import unnamed.ItemRecord;
import unnamed.LiveDataTransformationsKt;
import unnamed.LiveValue;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.RecordType;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.UuidUtils;

public class RecordSearchViewModel extends QueryViewModel {
    /**
     * Actions.
     */
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    /**
     * Errors.
     */
    public enum Error {
        UNKNOWN,
        FIELD_IS_EMPTY
    }

    /**
     * Record type.
     */
    public static final int recordType = RecordType.RECORD_SEARCH.type;

    /**
     * Type source.
     */
    public LiveData<FieldValue> typeSource = LiveDataTransformationsKt.map(results, input -> {
        // The source is null until a record arrives, or when the item is missing. field1 holds the
        // provider index and field2 the search text, as search() stores them.
        if (input != null) {
            return input.getItem("field1");
        }

        return null;
    });

    /**
     * Value source.
     */
    public LiveData<FieldValue> valueSource = LiveDataTransformationsKt.map(results, input -> {
        if (input != null) {
            return input.getItem("field2");
        }

        return null;
    });

    /**
     * Type.
     */
    public SourceMergeLiveData<String> typeField = new RecordSearchViewModel$TypeObserver(this);

    /**
     * Search keyword.
     */
    public String searchKeyword = "";

    /**
     * Value.
     */
    public SourceMergeLiveData<String> valueField = new RecordSearchViewModel$ValueObserver(this);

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
    public RecordSearchViewModel(SpoolRepository repository) {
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
     * Get value.
     *
     * @return Value.
     */
    public LiveValue getValueField() {
        return valueField;
    }

    /**
     * Get type.
     *
     * @return Type.
     */
    public LiveValue getTypeField() {
        return typeField;
    }

    /**
     * Cancel.
     */
    public void cancel() {
        actions.setValue(new OneShot<Action>(Action.CANCEL_AND_CLOSE));
    }

    /**
     * Search.
     */
    public void search() {
        // value takes the type field and type takes the value field: value is the provider index
        // as text, and type is the search text.
        String value = typeField.getValue() != null ? typeField.getValue() : "";
        String type = valueField.getValue() != null ? valueField.getValue() : "";

        // Check that the input is not empty
        if (searchKeyword.isEmpty() || value.isEmpty()) {
            errors.setValue(new OneShot<Error>(Error.UNKNOWN));
            return;
        }

        if (type.isEmpty()) {
            errors.setValue(new OneShot<Error>(Error.FIELD_IS_EMPTY));
            return;
        }

        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        try {
            // Search for the link required to perform research
            String[] providersValue = resourceProvider.getStringArray(ArrayIds.searchProviders);
            String[] urlFormat = resourceProvider.getStringArray(ArrayIds.searchUrlFormats);

            // Generate the URL
            String title = providersValue[Integer.parseInt(value)] + " : " + type;
            String url = String.format(urlFormat[Integer.parseInt(value)], URLEncoder.encode(type, "utf-8"));

            ItemRecord itemRecord = new ItemRecord(recordType);
            itemRecord.addItem(new FieldValue("field1", value));
            itemRecord.addItem(new FieldValue("field2", type));
            itemRecord.setTags(url);
            itemRecord.setTitle(title);
            itemRecord.setDetails(repository.buildDetails(recordType, url));

            // Add the item to the repository
            if (getQuery() != null) {
                // An edit keeps the query key. A new record gets a random UUID key.
                itemRecord.setKey(getQuery());
                repository.updateRecord(getQuery(), itemRecord);
            } else {
                itemRecord.setKey(UuidUtils.randomUuid());
                repository.addRecord(itemRecord);
            }

            // Save the record and close
            actions.setValue(new OneShot<Action>(Action.SAVE_AND_CLOSE));

        } catch (Exception e) {
            // Any failure while reading resources, building the URL or storing is logged and
            // reported as UNKNOWN, and the screen is not closed.
            AppCore.logException(e);
            errors.setValue(new OneShot<Error>(Error.UNKNOWN));
        }
    }

    /**
     * Set search keyword.
     */
    public void setSearchKeyword(String searchKeyword) {
        // The keyword is used only by the emptiness check in search(). It starts as the empty
        // string, so search() reports UNKNOWN until this is given a non-empty value.
        this.searchKeyword = searchKeyword;
    }

    /**
     * Get type source.
     *
     * @return Source.
     */
    public LiveData getTypeSource() {
        return typeSource;
    }

    /**
     * Get value source.
     *
     * @return Source.
     */
    public LiveData getValueSource() {
        return valueSource;
    }
}
