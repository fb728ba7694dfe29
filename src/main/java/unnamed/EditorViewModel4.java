/*
 * View model for an editor screen: save stores a profile through ProfileRepository and then
 * publishes SAVE_AND_CLOSE, while cancel publishes CANCEL_AND_CLOSE. Both events are one-shot and
 * are observed through getResult.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

public class EditorViewModel4 extends ViewModelBase {

    public enum EditorAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_REQUIRE_PRO_EDITION
    }

    public ProfileRepository saver;

    public EventLiveData result = new EventLiveData();

    public LiveData getResult() {
        return result;
    }

    public EditorViewModel4(ProfileRepository saver) {
        super();
        this.saver = saver;
    }

    /**
     * The profile is stored before the close event, so observers react only after addProfile has
     * returned.
     */
    public void save(FilamentModel profile) {
        saver.addProfile(profile);
        result.setValue(new OneShot(EditorAction.SAVE_AND_CLOSE));
    }

    public void cancel() {
        result.setValue(new OneShot(EditorAction.CANCEL_AND_CLOSE));
    }

    public static class Factory implements ViewModelProvider.Factory {

        public ProfileRepository saver;

        public Factory(ProfileRepository saver) {
            this.saver = saver;
        }

        @Override
        public ViewModel create(Class modelClass) {
            return new EditorViewModel4(saver);
        }
    }
}
