/*
 * Holds profile state for a screen. It reads names from a FileStore into the profiles LiveValue
 * and reports outcomes as OneShot-wrapped ErrorEvent and NavigationEvent values, exposed read-only
 * as LiveData. The nested factory builds the model around a given FileStore.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.io.File;
import java.util.List;

public class ProfileViewModel3 extends ViewModelBase {
    public FileStore repository;
    public LiveValue profiles = new LiveValue();
    public LiveValue navigationEvents = new LiveValue();
    public LiveValue errorEvents = new LiveValue();

    public enum ErrorEvent {
        NO_PROFILE_FOUND,
        UNABLE_TO_DELETE,
        UNABLE_TO_EXPORT
    }

    public enum NavigationEvent {
        CANCEL_AND_CLOSE,
        PROFILE_DELETED
    }

    public ProfileViewModel3(FileStore repository) {
        this.repository = repository;
    }

    public void loadProfiles() {
        List profiles = this.repository.listNames();
        // An empty list is still published after the NO_PROFILE_FOUND error, so observers of
        // profiles also see it empty.
        if (profiles.isEmpty()) {
            this.errorEvents.setValue(new OneShot(ErrorEvent.NO_PROFILE_FOUND));
        }
        this.profiles.setValue(profiles);
    }

    public void deleteProfile(String name) {
        try {
            this.repository.delete(name);
            // The reload comes first, so deleting the last profile posts NO_PROFILE_FOUND before
            // PROFILE_DELETED. On ExportException neither happens; only UNABLE_TO_DELETE is
            // posted.
            loadProfiles();
            this.navigationEvents.setValue(new OneShot(NavigationEvent.PROFILE_DELETED));
        } catch (ExportException e) {
            AppCore.logException(e);
            this.errorEvents.setValue(new OneShot(ErrorEvent.UNABLE_TO_DELETE));
        }
    }

    /**
     * Returns null after posting UNABLE_TO_EXPORT when the export fails, so callers must check for
     * null.
     */
    public File getExportFile(String name) {
        try {
            File f = this.repository.exportProfile(name);
            return f;
        } catch (ExportException e) {
            AppCore.logException(e);
            this.errorEvents.setValue(new OneShot(ErrorEvent.UNABLE_TO_EXPORT));
            return null;
        }
    }

    public void requestClose() {
        this.navigationEvents.setValue(new OneShot(NavigationEvent.CANCEL_AND_CLOSE));
    }

    public LiveData getNavigationEvents() {
        return this.navigationEvents;
    }

    public LiveData getErrorEvents() {
        return this.errorEvents;
    }

    public LiveData getProfiles() {
        return this.profiles;
    }

    public static class ProfileViewModelFactory implements ViewModelProvider.Factory {
        public FileStore repository;

        public ProfileViewModelFactory(FileStore repository) {
            this.repository = repository;
        }

        /**
         * Ignores the requested class and always builds a ProfileViewModel3 over this factory's
         * repository.
         */
        @Override
        public ViewModel create(Class cls) {
            return new ProfileViewModel3(this.repository);
        }
    }
}
