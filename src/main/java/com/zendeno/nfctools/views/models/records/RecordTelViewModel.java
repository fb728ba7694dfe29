/*
 * Backs an editor for telephone records whose only field, field1, holds the number. A loaded
 * record's number flows from the inherited results through telValue into telInput. save requires a
 * non-empty number, then stores a record tagged tel: plus the number, either under the query key
 * or under a new random UUID, and posts SAVE_AND_CLOSE. cancel and pickContact only post close
 * events, and the empty-number error goes out on errorEvents.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.ItemRecord;
import unnamed.RecordType;
import unnamed.SpoolRepository;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class RecordTelViewModel extends QueryViewModel {

    /**
     * Posted wrapped in OneShot. OPEN_CONTACT_PICKER comes from pickContact and stores nothing.
     */
    public enum TelAction {SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_CONTACT_PICKER}
    public enum TelError {TEL_IS_EMPTY}

    /**
     * The RECORD_TEL id is used both as the record type and for getTag.
     */
    public static final int recordTypeId = RecordType.RECORD_TEL.id;

    // 1. LiveData read from the loaded record to retrieve "field1"
    public LiveData<FieldValue> telValue =
            LiveDataTransformationsKt.map(results, value -> extractTel((ItemRecord) value));

    // 2. Internal recipient for tel field
    public VersionedLiveData telInput = new TelObserver(this);

    // Error and close events
    public VersionedLiveData errorEvents = new VersionedLiveData();
    public VersionedLiveData closeEvents = new VersionedLiveData();

    public RecordTelViewModel(SpoolRepository repository) {
        super(repository);
    }

    public static FieldValue extractTel(ItemRecord record) {
        if (record != null) {
            return record.getItem("field1");
        }
        return null;
    }

    public static LiveData getTelValue(RecordTelViewModel viewModel) {
        return viewModel.telValue;
    }

    public static VersionedLiveData getTelInput(RecordTelViewModel viewModel) {
        return viewModel.telInput;
    }


    /* PUBLIC INTERFACE */

    public LiveData getCloseEvents() {
        return closeEvents;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public VersionedLiveData getTelField() {
        return telInput;
    }

    public void cancel() {
        closeEvents.setValue(new OneShot(TelAction.CANCEL_AND_CLOSE));
    }

    public void pickContact() {
        closeEvents.setValue(new OneShot(TelAction.OPEN_CONTACT_PICKER));
    }

    public void save() {
        boolean canContinue = true;
        String tel = "";

        // A null input counts as empty.
        if (telInput.getValue() != null) {
            tel = (String) telInput.getValue();
        }

        // No format check is made, so any non-empty string is accepted, including one made only of
        // spaces.
        if (tel.isEmpty()) {
            canContinue = false;
            errorEvents.setValue(new OneShot(TelError.TEL_IS_EMPTY));
        }

        if (canContinue) {
            // Example: the number 0123 gives the tag tel:0123. The title and field1 keep the bare
            // number.
            String outputTag = "tel:" + tel;

            ItemRecord record = new ItemRecord(recordTypeId);
            record.setTitle(tel);
            record.addItem(new FieldValue("field1", tel));
            record.setTags(outputTag);
            record.setDetails(repository.getTag(recordTypeId, outputTag));

            // With a query set, the record keeps that key and goes to replaceTags. Otherwise it
            // gets a random UUID key and is added.
            if (getQuery() != null) {
                record.setKey(getQuery());
                repository.replaceTags(getQuery(), record);
            } else {
                record.setKey(DigestUtils.randomUuid());
                repository.add(record);
            }

            // Posted only after the repository call.
            closeEvents.setValue(new OneShot(TelAction.SAVE_AND_CLOSE));
        }
    }


}
