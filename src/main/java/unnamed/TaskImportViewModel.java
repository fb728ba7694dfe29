/*
 * Work runs on the executor from MainThreadHolder, and results go out through postValue, which
 * LiveData accepts from any thread. importData is the state the two steps share: performUriImport
 * sets it and performImport reads it, so importAsync only posts UNABLE_TO_IMPORT unless a readable
 * file was read first.
 */
package unnamed;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports task profiles from a picked JSON file in two steps, the task-profile twin of
 * FileImportViewModel: importFromUri reads the file and previews its profiles, importAsync stores
 * them. Results are reported through postValue.
 */
public class TaskImportViewModel extends ViewModel {

    public enum ImportError {
        UNABLE_TO_IMPORT
    }

    public enum ImportEvent {
        IMPORT_FINISHED,
        CANCEL_AND_CLOSE
    }

    /**
     * Parses and stores the import text; each step checks isValidImport again before using it.
     */
    public FileStore repository;
    /**
     * Raw file text; null until a readable uri has been read.
     */
    public String importData = null;

    public MutableLiveData<OneShot<ImportError>> errorEvents = new MutableLiveData<>();
    public MutableLiveData<OneShot<ImportEvent>> closeEvents = new MutableLiveData<>();
    public MutableLiveData<List> importedFiles = new MutableLiveData<>();

    public TaskImportViewModel(FileStore repository) {
        this.repository = repository;
    }

    public LiveData<OneShot<ImportEvent>> getCloseEvents() {
        return closeEvents;
    }

    public LiveData<OneShot<ImportError>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<List> getImportedFiles() {
        return importedFiles;
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread, unlike the postValue calls in
     * the worker steps.
     */
    public void cancel() {
        closeEvents.setValue(new OneShot<>(ImportEvent.CANCEL_AND_CLOSE));
    }

    public void importFromUri(Uri uri) {
        MainThreadHolder.getExecutor().execute(() -> performUriImport(uri));
    }

    public void importAsync() {
        MainThreadHolder.getExecutor().execute(this::performImport);
    }

    /**
     * The file's text is kept for importAsync; an unreadable uri, invalid JSON or no profile post
     * an error. The list is posted in every case, possibly empty.
     */
    public final void performUriImport(Uri uri) {
        // Stays empty unless the uri is readable, the text is valid and the store lists profiles;
        // valid JSON with no profiles also takes the error branch below.
        List foundFiles = new ArrayList<>();
        if (uri != null && FileUtils.isUriReadable(uri)) {
            importData = FileUtils.readTextFile(uri);
            if (repository.isValidImport(importData)) {
                foundFiles.addAll(repository.listFiles(importData));
            }
        }
        // On failure the error and an empty list are both posted.
        if (foundFiles.isEmpty()) {
            errorEvents.postValue(new OneShot<>(ImportError.UNABLE_TO_IMPORT));
        }
        importedFiles.postValue(foundFiles);
    }

    public final void performImport() {
        // Null importData or invalid text posts the error without calling importAll.
        if (importData != null && repository.isValidImport(importData)) {
            try {
                repository.importAll(importData);
                // IMPORT_FINISHED is posted only when importAll returns without an
                // ExportException.
                closeEvents.postValue(new OneShot<>(ImportEvent.IMPORT_FINISHED));
            } catch (ExportException e) {
                AppCore.logException(e);
                errorEvents.postValue(new OneShot<>(ImportError.UNABLE_TO_IMPORT));
            }
        } else {
            errorEvents.postValue(new OneShot<>(ImportError.UNABLE_TO_IMPORT));
        }
    }

    public static class Factory implements ViewModelProvider.Factory {

        public FileStore repository;

        public Factory(FileStore repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not checked; the factory always builds a TaskImportViewModel on its
            // store.
            return (T) new TaskImportViewModel(repository);
        }
    }
}
