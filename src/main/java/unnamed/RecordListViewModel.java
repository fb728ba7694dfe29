package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.List;

/**
 * Exposes the repository's records and their derived count, along with navigation and message
 * events for the UI.
 */
public class RecordListViewModel extends ViewModelBase {

    // One shot events to the UI
    public VersionedLiveData navigationEvents = new VersionedLiveData();

    // -- Handles directly the record list
    public SpoolRepository repository;
    public LiveData recordsLiveData;
    public LiveData countLiveData;
    public LiveData itemsLiveData;
    public RecordService recordService;
    // Message display for the UI
    public VersionedLiveData messages = new VersionedLiveData();

    // ---------------------------------------------------------------------------------------------

    /**
     * Builds a new viewModel
     */
    public RecordListViewModel(SpoolRepository repository, RecordService recordService) {
        super();

        // Get the repository & record service
        this.repository = repository;
        this.recordService = recordService;

        // Get the records from the repository
        recordsLiveData = this.repository.observeAll();

        // Automatically calculated
        countLiveData = LiveDataTransformationsKt.map(recordsLiveData, givenData -> ((List) givenData).size() );
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Close record dialog event
     */
    public void closeRecordDialog() {
        navigationEvents.setValue(new OneShot(DialogAction.CLOSE_RECORD_DIALOG));
    }

    /**
     * Deletes a record
     */
    public void deleteRecord(String key) {
        // A null key is ignored.
        if (key != null) repository.deleteByUid(key);
    }

    /**
     * Duplicates a record
     */
    public void duplicateRecord(String key) {
        // A null key or an unknown uid does nothing; failures in clone or update are only logged
        // through AppCore.logException.
        if (key != null) {
            ItemRecord original = repository.findByUid(key);
            if (original != null) {
                try {
                    ItemRecord duplicate = (ItemRecord) original.clone();
                    // The copy gets a new random key, so it does not share the original's key.
                    duplicate.setKey(DigestUtils.randomUuid());
                    repository.add(duplicate);
                } catch (Exception e) {
                    AppCore.logException(e);
                }
            }
        }
    }

    /**
     * Reload all
     */
    public void reload() {
        recordService.reload();
    }

    /**
     * Returns the list of events to navigate to
     */
    public LiveData getNavigationEvents() {
        return navigationEvents;
    }

    /**
     * Get a specified entry
     */
    public ItemRecord findRecord(String recordKey) {
        return recordKey != null ? repository.findByUid(recordKey) : null;
    }

    /**
     * Returns the records source of the record service
     */
    public LiveData getRecordsSource() {
        return recordService.getRecords();
    }

    /**
     * Returns the list of messages to display
     */
    public LiveData getMessages() {
        return messages;
    }

    /**
     * Returns the record stream
     */
    public LiveData getRecordsLiveData() {
        return recordsLiveData;
    }

    /**
     * Returns the items count
     */
    public LiveData getCountLiveData() {
        return countLiveData;
    }

    /**
     * Returns the encoded size of the records in bytes
     */
    public int getRecordsSize() {
        return repository.getSize();
    }

    /**
     * Returns whether the list has a flagged record
     */
    @SuppressWarnings("unchecked")
    public boolean hasFlaggedRecord() {
        // Reads only the current value and returns false while it is still null, before the first
        // emission.
        List<ItemRecord> records = (List<ItemRecord>) recordsLiveData.getValue();
        if (records == null || records.isEmpty()) return false;
        // A record counts as flagged when it has any of the tags in NfcTaskViewModel.ALL_PLACEHOLDERS.
        for (ItemRecord r : records)
            if (r.hasAnyTag(NfcTaskViewModel.ALL_PLACEHOLDERS)) return true;
        return false;
    }

    /**
     * Checks a record
     */
    public boolean checkRecord(String key) {
        return recordService.checkRecord(key);
    }

    /**
     * Moves a record in the list
     */
    public void moveRecord(int from, int to) {
        // from and to go straight to the repository without any range check.
        repository.swap(from, to);
    }

    /**
     * Stops the recording
     */
    public void stopRecording() {
        recordService.stopRecording();
    }

    /**
     * Starts recording
     */
    public void startRecording() {
        recordService.startRecording();
    }

    /**
     * Sets the current recording index
     */
    public void setRecordIndex(String recordIndex) {
        if (recordIndex != null) {
            try {
                // Surrounding whitespace is trimmed; a null or non-numeric index leaves the
                // service's index unchanged.
                recordService.setRecordIndex(Integer.parseInt(recordIndex.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The names the write tab uses

    /**
     * The write list as rows, rebuilt on each change of the records.
     */
    public LiveData getItems() {
        if (itemsLiveData == null) {
            itemsLiveData = LiveDataTransformationsKt.map(recordsLiveData, givenData -> ListItemFactory.fromList((List) givenData));
        }
        return itemsLiveData;
    }

    public LiveData getItemCount() {
        return countLiveData;
    }

    /**
     * The CSV cursor of the record service; its value is null outside CSV mode.
     */
    public VersionedLiveData<TableCursor> getTableCursor() {
        return recordService.getTableCursor();
    }

    /**
     * Row number as typed in the row chooser.
     */
    public void goToRow(String rowNumber) {
        setRecordIndex(rowNumber);
    }

    public void nextRow() {
        recordService.nextRow();
    }

    public void previousRow() {
        recordService.previousRow();
    }

    public void exitCsvMode() {
        recordService.exitCsvMode();
    }

    public boolean isCsvRecord(String key) {
        return checkRecord(key);
    }

    /**
     * Encoded size of the list in bytes.
     */
    public int getMinSize() {
        return getRecordsSize();
    }

    /**
     * True when a record holds a placeholder, so the written size is not known in advance.
     */
    public boolean isEncrypted() {
        return hasFlaggedRecord();
    }

    public ItemRecord getRecord(String recordKey) {
        return findRecord(recordKey);
    }

    public void onItemDialogClosed() {
        closeRecordDialog();
    }

    public LiveData getDialogAction() {
        return getNavigationEvents();
    }

    public LiveData getDialogState() {
        return getMessages();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * The possible dialog actions
     */
    public enum DialogAction {
        CLOSE_RECORD_DIALOG
    }

    /**
     * The possible state of a saved record
     */
    public enum DialogState {
        UNKNOWN
    }

    /**
     * The record list view model factory
     */
    public static class RecordListFactory implements ViewModelProvider.Factory {
        // Members
        public SpoolRepository repository;
        public RecordService recordService;

        /**
         * Builds a new factory
         */
        public RecordListFactory(SpoolRepository repository, RecordService recordService) {
            this.repository = repository;
            this.recordService = recordService;
        }

        @Override
        public ViewModel create(Class modelClass) {
            // modelClass is ignored, so this factory always builds a RecordListViewModel.
            return new RecordListViewModel(repository, recordService);
        }
    }
}
