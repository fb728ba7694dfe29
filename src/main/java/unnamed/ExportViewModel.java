/*
 * Holds state for an Android ViewModel built on a ProfileRepository and a FileStore, and reports
 * outcomes by posting OneShot-wrapped enum values to two EventLiveData streams, one for navigation
 * and one for errors. exportToFile maps ExportException codes to ExportError values. saveProfile
 * replaces the repository contents with tags loaded from an NfcTag. index is a plain counter that
 * starts at zero and is reset by resetIndex. The nested factory gives the same repository and file
 * store to every view model it creates.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.io.File;
import java.util.ArrayList;

public class ExportViewModel extends ViewModelBase  {

    public enum NavigationEvent {
        OPEN_FILE_PICKER_TO_IMPORT_PROFILE,
        OPEN_DIALOG_IMPORT_FROM_TAG,
        OPEN_SAVE_PROFILE,
        OPEN_LOAD_PROFILE,
        OPEN_MANAGE_PROFILES,
        OPEN_REUSE_TAGS,
        OPEN_TASKS_SETTINGS,
        OPEN_EXECUTE_A_PROFILE,
        CLOSE_VIEW;

        public static NavigationEvent[] all() {
            return NavigationEvent.values();
        }
    }

    public enum ExportError {
        CANNOT_SAVE_EMPTY_LIST,
        NFC_ADAPTER_DISABLED,
        NFC_ADAPTER_UNKNOWN,
        NFC_UNABLE_TO_READ,
        NO_PROFILE_FOUND,
        EXPORT_UNKNOWN_ERROR,
        IMPORT_FILE_NOT_FOUND;

        public static ExportError[] all() {
            return ExportError.values();
        }
    }
    /**
     * postNavigation and postError wrap each value in a new OneShot before posting, and postValue
     * lets them be called off the main thread.
     */
    public EventLiveData errors = new EventLiveData();
    public EventLiveData navigationEvents = new EventLiveData();

    public int index;
    public ProfileRepository repository;
    public FileStore exporter;

    public ExportViewModel(ProfileRepository repository, FileStore exporter) {
        this.repository = repository;
        this.exporter = exporter;
        index = 0;
    }

    public void resetIndex() {
        this.index = 0;
    }

    public void clearProfiles() {
        this.repository.clear();
    }

    public void requestClose() {
        postNavigation(NavigationEvent.CLOSE_VIEW);
    }

    public void postNavigation(NavigationEvent event) {
        this.navigationEvents.postValue(new OneShot(event));
    }

    public void postError(ExportError error) {
        this.errors.postValue(new OneShot(error));
    }

    /**
     * Returns the exported file, or null after posting an error; callers only need to test
     * for null.
     */
    public File exportToFile() {
        try {
            return this.exporter.exportAll();
        } catch (ExportException e) {
            AppCore.logException(e);
            // A NOT_FOUND code becomes NO_PROFILE_FOUND, and any other code becomes
            // EXPORT_UNKNOWN_ERROR; the exception is logged in both cases.
            if (e.getCode() == ExportException.ExportErrorCode.NOT_FOUND) {
                postError(ExportError.NO_PROFILE_FOUND);
            } else {
                postError(ExportError.EXPORT_UNKNOWN_ERROR);
            }
        }
        // Reached only when the export threw, after the error has been logged and posted.
        return null;
    }

    public LiveData getNavigationEvents() {
        return this.navigationEvents;
    }

    public int getIndex() {
        return this.index;
    }

    public LiveData getErrors() {
        return errors;
    }

    public boolean hasExportableProfiles() {
        // True when the file store lists at least one name.
        return !this.exporter.listNames().isEmpty();
    }

    public boolean hasSavedProfiles() {
        return this.repository.count() > 0;
    }

    public boolean saveProfile(NfcTag tag) {
        TagListLoader builder = new TagListLoader(AppCore.getInstance().getApplicationContext(), repository);
        ArrayList tags = builder.load(tag);
        // An empty load leaves the repository untouched and returns false. Otherwise the old
        // profiles are cleared before the new ones are added, so the loaded tags replace the saved
        // ones rather than merging with them.
        if (!tags.isEmpty()) {
            repository.clear();
            return repository.addProfiles(tags);
        }
        return false;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public static class ExportViewModelFactory implements ViewModelProvider.Factory {

        public ProfileRepository repository;
        public FileStore exporter;

        public ExportViewModelFactory(ProfileRepository repository, FileStore exporter) {
            this.repository = repository;
            this.exporter = exporter;
        }
        @Override
        public ViewModel create(Class modelClass) {
            // Every call returns a new ExportViewModel whatever class is requested, and each one
            // shares this factory's repository and file store.
            return new ExportViewModel(this.repository, this.exporter);
        }
    }
}
