package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds tag import and export state and reports results to the view as one-shot navigation and
 * error events.
 */
public class TagIoViewModel extends ViewModelBase {

    public enum ErrorEvent {
        CANNOT_SAVE_EMPTY_LIST,
        CANNOT_EMULATE_EMPTY_LIST,
        CANNOT_EMULATE_SIZE_EXCEED,
        NFC_ADAPTER_DISABLED,
        NFC_ADAPTER_UNKNOWN,
        NFC_UNABLE_TO_READ,
        NO_PROFILE_FOUND,
        EXPORT_UNKNOWN_ERROR,
        IMPORT_FILE_NOT_FOUND,
        CSV_IMPORT_ERROR,
    }

    // Events sent by the model to the controller
    public VersionedLiveData errorEvents =
            new VersionedLiveData();

    public enum NavEvent {
        OPEN_FILE_PICKER_TO_IMPORT_PROFILE,
        OPEN_FILE_PICKER_TO_IMPORT_CSV,
        OPEN_DIALOG_CSV_LOADING,
        OPEN_DIALOG_IMPORT_FROM_TAG,
        OPEN_DIALOG_EMULATE_TAG,
        OPEN_SAVE_PROFILE,
        OPEN_LOAD_PROFILE,
        OPEN_MANAGE_PROFILES,
        OPEN_CSV_MAPPING,
        CLOSE_VIEW,
    }

    public VersionedLiveData navigationEvents =
            new VersionedLiveData();

    // Imported tags
    public SpoolRepository repository;

    public FileStore2 profileStore;

    public RecordService csvImporter;

    // Code of the last CSV loading error
    public int errorCode = -1;

    // Last CSV loading error
    public CsvError cFileUnreadableError = null;

    // Current position
    public int position = 0;

    // Item count
    public int eTagItemCount = 0;

    /**
     * Non-null only while a CSV load is running. Results are matched by identity against this
     * field, so a finished or cancelled load can't apply its result.
     */
    public CancellationSignal pendingSignal;

    public TagIoViewModel(SpoolRepository repository,
                          FileStore2 profileStore,
                          RecordService csvImporter) {
        this.repository = repository;
        this.profileStore = profileStore;
        this.csvImporter = csvImporter;
    }

    // Methods to modify the position and item counter
    public void setPosition(int value) {
        position = value;
    }

    public void setItemCount(int value) {
        eTagItemCount = value;
    }

    @Override
    public void onCleared() {
        // Cancels any running CSV load so its callback, which still arrives on the main thread,
        // finds no matching signal and does nothing.
        cancelLoad();
        super.onCleared();
    }

    // Cancels an in-progress CSV load.
    public void cancelLoad() {
        if (pendingSignal != null) {
            pendingSignal.cancel();
            // Nulling the field makes any later callback for this load a no-op and lets a new load
            // start.
            pendingSignal = null;
        }
    }

    public void resetPosition() {
        position = 0;
    }

    // Clears all tags from the repository
    public void clearTags() {
        repository.deleteAll();
    }

    public void closeView() {
        navigationEvents.setValue(new OneShot<>(NavEvent.CLOSE_VIEW));
    }

    public void postNavigation(NavEvent event) {
        navigationEvents.setValue(new OneShot<>(event));
    }

    public void postError(ErrorEvent event) {
        errorEvents.setValue(new OneShot<>(event));
    }

    public boolean isFull() {
        // True from a size of 254 upward.
        return repository.getSize() > 253;
    }

    public void cancelImport() {
        // Goes to the importer. A file read still running is stopped through cancelLoad instead.
        csvImporter.cancelImport();
    }

    // Returns true if a CSV load is in progress.
    public boolean isLoading() {
        return pendingSignal != null;
    }

    public boolean hasCsvImporter() {
        return csvImporter.isAvailable();
    }

    // Reads and parses a CSV file off the UI thread (I/O and parsing run on a
    // background executor), then hands the result to the CSV importer on the
    // main thread (via MainThreadHolder) and opens the mapping screen.
    public void startCsvLoad(Uri uri, boolean filterByName) {
        // A null uri, or a second request while a load is still pending, is ignored.
        if (uri == null || pendingSignal != null) {
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        // Stored before the background task starts so every callback can compare its signal
        // against this one.
        pendingSignal = signal;
        postNavigation(NavEvent.OPEN_DIALOG_CSV_LOADING);

        MainThreadHolder.getInstance().getExecutor().execute(() -> loadCsvFile(uri, signal, filterByName));
    }

    /**
     * Runs on the executor. Each outcome posts one callback to the main thread carrying the same
     * signal, which decides whether it still applies.
     */
    public final void loadCsvFile(Uri uri, CancellationSignal signal, boolean filterByName) {
        try {
            // Reads the display name first to validate the file type before any content read.
            String fileName = FileUtils.getDisplayName(uri, signal);
            // The name check runs only when asked for and only when a name is known. A null name
            // passes.
            if (filterByName && fileName != null && !CsvParser.isSupportedName(fileName)) {
                throw new CsvLoadException(CsvError.UNSUPPORTED_TYPE);
            }
            // Checks the file size before any content read: anything past 2 MiB exceeds the accepted limit.
            if (FileUtils.getFileSize(uri, signal) > 2097152L) {
                throw new CsvLoadException(CsvError.FILE_TOO_BIG);
            }
            // Reads at most one byte past the limit.
            byte[] bytesRead = FileUtils.readBytes(uri, 2097153, signal);
            StringTable stringTable = CsvParser.parse(bytesRead);
            // The importer never receives a null name; an unknown name becomes the empty string.
            String safeFileName = (fileName == null) ? "" : fileName;
            MainThreadHolder.getInstance().post(() -> onCsvLoaded(signal, stringTable, safeFileName));
        } catch (CsvLoadException e) {
            CsvError cError = e.getError();
            int eCode = e.getCode();
            MainThreadHolder.getInstance().post(() -> onCsvLoadFailed(signal, cError, eCode));
        } catch (Exception e) {
            AppCore.logException(e);
            MainThreadHolder.getInstance()
                    .post(() -> onFileUnreadable(signal));
        }
    }

    public final void onCsvLoaded(CancellationSignal signal,
                                  StringTable strTable, String fileName) {
        // A later load holds a different signal, so its pending state is not touched by this stale
        // result.
        if (signal != pendingSignal) {
            return; // cancelled while the load was running
        }
        // Cleared before importing so a new load may start from the mapping screen.
        pendingSignal = null;
        csvImporter.importCsv(strTable, fileName);
        postNavigation(NavEvent.OPEN_CSV_MAPPING);
    }

    /**
     * Shared end point of both failure paths. The error and code are stored before the event is
     * posted, so an observer reading getLoadError and getErrorCode sees this failure.
     */
    public final void onCsvError(CancellationSignal signal, CsvError cError, int eCode) {
        if (signal != pendingSignal) {
            return; // cancelled while the load was running
        }
        pendingSignal = null;
        cFileUnreadableError = cError;
        errorCode = eCode;
        postError(ErrorEvent.CSV_IMPORT_ERROR);
    }

    public final void onCsvLoadFailed(CancellationSignal signal,
                                      CsvError cError, int eCode) {
        onCsvError(signal, cError, eCode);
    }

    public final void onFileUnreadable(CancellationSignal signal) {
        // An unreadable file reports code -1, the same value errorCode starts with.
        onCsvError(signal, CsvError.FILE_UNREADABLE, -1);
    }


    public LiveData<OneShot<NavEvent>> getNavigationEvents() {
        return navigationEvents;
    }

    public CsvError getLoadError() {
        return cFileUnreadableError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getPosition() {
        return position;
    }

    public LiveData<OneShot<ErrorEvent>> getErrorEvents() {
        return errorEvents;
    }

    public int getItemCount() {
        return eTagItemCount;
    }

    public boolean hasProfiles() {
        return !profileStore.listFiles().isEmpty();
    }

    public boolean hasTags() {
        return repository.count() > 0;
    }

    // ------------------------------------------------------------------
    // All-tags import
    // ------------------------------------------------------------------

    // Converts the NFC tag into records and saves them to the repository,
    // replacing its current content.
    //
    // Returns the result of the insertion; false if the tag gave no record.
    public boolean saveItems(NfcTag nfcTag) {
        TagRecordParser parser = new TagRecordParser(AppCore.getInstance().getApplicationContext(), repository);
        ArrayList<ItemRecord> tagRecords = parser.parseAll(nfcTag);
        // Existing content is cleared only when the tag gave records, so an empty tag leaves the
        // repository unchanged.
        if (!tagRecords.isEmpty()) {
            repository.deleteAll();
            return repository.insertAll(tagRecords);
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Export methods
    // ------------------------------------------------------------------


    public File exportProfileFile() {
        // Returns null after posting an error. NOT_FOUND maps to NO_PROFILE_FOUND and any other
        // reason to EXPORT_UNKNOWN_ERROR.
        try {
            return profileStore.exportAll();
        } catch (ProfileException e) {
            AppCore.logException(e);
            if (e.getReason() == ProfileException.ErrorCode.NOT_FOUND) {
                postError(ErrorEvent.NO_PROFILE_FOUND);
            } else {
                postError(ErrorEvent.EXPORT_UNKNOWN_ERROR);
            }
            return null;
        }
    }

    // ------------------------------------------------------------------
    // ViewModelFactory
    // ------------------------------------------------------------------

    public static class ViewModelFactory implements ViewModelProvider.Factory {
        public SpoolRepository repository;
        public FileStore2 profileStore;
        public RecordService csvImporter;

        public ViewModelFactory(SpoolRepository repository,
                                FileStore2 profileStore,
                                RecordService csvImporter) {
            this.repository = repository;
            this.profileStore = profileStore;
            this.csvImporter = csvImporter;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ViewModel create(Class modelClass) {
            // modelClass is ignored; this factory always builds a TagIoViewModel.
            return new TagIoViewModel(repository, profileStore, csvImporter);
        }
    }

}
