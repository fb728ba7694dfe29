package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Import happens in two steps. importFromUri reads the file's JSON and lists its entries, then
 * importAsync imports them. Results are reported through postValue.
 */
public class FileImportViewModel extends ViewModelBase {

    public enum ImportError {
        UNABLE_TO_IMPORT
    }

    public enum ImportEvent {
        IMPORT_FINISHED,
        CANCEL_AND_CLOSE
    }

    public FileStore2 repository;
    public String importData = null;

    public MutableLiveData<OneShot<ImportError>> errorEvents = new MutableLiveData<>();
    public MutableLiveData<OneShot<ImportEvent>> closeEvents = new MutableLiveData<>();
    public MutableLiveData<List> importedFiles = new MutableLiveData<>();

    public FileImportViewModel(FileStore2 repository) {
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

    public void cancel() {
        closeEvents.setValue(new OneShot<>(ImportEvent.CANCEL_AND_CLOSE));
    }

    public void importFromUri(Uri uri) {
        // The work runs on the executor obtained from MainThreadHolder, not inline in this call.
        MainThreadHolder.getExecutor().execute(() -> performUriImport(uri));
    }

    public void importAsync() {
        MainThreadHolder.getExecutor().execute(this::performImport);
    }

    /**
     * importData is taken from the text of the file at uri. An unreadable uri, invalid JSON or
     * no entries all post an error. The list is posted in every case, possibly empty, so observers
     * always get a result.
     */
    public final void performUriImport(Uri uri) {
        List foundFiles = new ArrayList<>();
        if (uri != null && FileUtils.isUriReadable(uri)) {
            importData = FileUtils.readTextFile(uri);
            if (repository.isValidImport(importData)) {
                foundFiles.addAll(repository.listEntries(importData));
            }
        }
        if (foundFiles.isEmpty()) {
            errorEvents.postValue(new OneShot<>(ImportError.UNABLE_TO_IMPORT));
        }
        importedFiles.postValue(foundFiles);
    }

    /**
     * Depends on importData from an earlier performUriImport. Without it, or if it is not a valid
     * import, an error is posted. A ProfileException is logged and reported the same way.
     */
    public final void performImport() {
        if (importData != null && repository.isValidImport(importData)) {
            try {
                repository.importAll(importData);
                closeEvents.postValue(new OneShot<>(ImportEvent.IMPORT_FINISHED));
            } catch (ProfileException e) {
                AppCore.logException(e);
                errorEvents.postValue(new OneShot<>(ImportError.UNABLE_TO_IMPORT));
            }
        } else {
            errorEvents.postValue(new OneShot<>(ImportError.UNABLE_TO_IMPORT));
        }
    }

    /**
     * Every requested class yields a FileImportViewModel, since modelClass is ignored.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public FileStore2 repository;

        public Factory(FileStore2 repository) {
            this.repository = repository;
        }

        @Override
        public ViewModel create(Class modelClass) {
            return new FileImportViewModel(this.repository);
        }
    }

}
