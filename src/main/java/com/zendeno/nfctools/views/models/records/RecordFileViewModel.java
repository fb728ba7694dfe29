package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.ItemRecord;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.RecordType;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;

public class RecordFileViewModel extends QueryViewModel {

    /**
     * Type id stamped on every record that save() builds.
     */
    public static final int recordType = RecordType.RECORD_FILE.id;

    /**
     * Declared before fileUriValue because FileUriObserver's constructor reads it through
     * getFileUriOf; it yields null when no record is loaded.
     */
    public LiveData fileUri = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field1");
        }
        return null;
    });

    public SourceMergeLiveData fileUriValue = new FileUriObserver(this);

    public MutableLiveData<OneShot<FileError>> errorEvent = new MutableLiveData<>();

    public enum FileError {
        FILE_URI_IS_EMPTY
    }

    /**
     * OPEN_FILE_PICKER travels on this same channel even though it does not end editing.
     */
    public MutableLiveData<OneShot<FileAction>> closeEvent = new MutableLiveData<>();
    public enum FileAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER
    }

    public RecordFileViewModel(SpoolRepository repository) {
        super(repository);
    }

    /**************************
     *  OBSERVER ACCESSORS    *
     **************************/
    public static LiveData getFileUriOf(RecordFileViewModel viewModel) {
        return viewModel.fileUri;
    }

    public static SourceMergeLiveData getFileUriValueOf(RecordFileViewModel viewModel) {
        return viewModel.fileUriValue;
    }

    /**************************
     *      OPEN FILE DIALOG  *
     **************************/
    public void openFilePicker() {
        this.closeEvent.setValue(new OneShot(FileAction.OPEN_FILE_PICKER));
    }

    /**************************
     *    SAVE RECORD DATAS   *
     **************************/
    public void save() {
        // A) RETRIEVE INPUT VALUES
        String fileUri = this.fileUriValue.getValue() != null ? (String) this.fileUriValue.getValue() : "";

        // B) CHECK MANDATORY VALUES
        if (fileUri.isEmpty()) {
            // When the value is empty, nothing is stored and closeEvent stays unset.
            this.errorEvent.setValue(new OneShot(FileError.FILE_URI_IS_EMPTY));
            return;
        }

        String content = "file://" + fileUri;

        // save the record
        ItemRecord itemRecord = new ItemRecord(recordType);
        itemRecord.addItem(new FieldValue("field1", fileUri));
        itemRecord.setTitle(content);
        itemRecord.setTags(content);
        // Unlike the emergency record, no note is set here.
        itemRecord.setDetails(this.repository.buildDetails(recordType, content));
        // A non-null query keeps that record's key and updates it; otherwise a new record gets a
        // random UUID key.
        if (this.getQuery() != null) {
            itemRecord.setKey(this.getQuery());
            this.repository.updateRecord(this.getQuery(), itemRecord);
        } else {
            itemRecord.setKey(DigestUtils.randomUuid());
            this.repository.addRecord(itemRecord);
        }

        this.closeEvent.setValue(new OneShot(FileAction.SAVE_AND_CLOSE));
    }

    public void cancel() {
        this.closeEvent.setValue(new OneShot(FileAction.CANCEL_AND_CLOSE));
    }

    /**************************
     *   GETTERS & SETTERS    *
     **************************/
    public MutableLiveData<String> getFileUriValue() {
        return fileUriValue;
    }

    public LiveData<OneShot<FileError>> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<OneShot<FileAction>> getCloseEvent() {
        return closeEvent;
    }
}
