/*
 * Exposes one-shot UI actions through a LiveList. Each action method sets a new OneShot wrapping
 * one Action value, and observers of getEvents receive it. The nested Factory builds an
 * EventViewModel whatever class it is asked for.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

public class EventViewModel extends ViewModelBase {
    public enum Action {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_REQUIRE_PRO_EDITION,
        OPEN_USER_VARIABLES, OPEN_PERMISSIONS_MANAGER
    }

    public LiveList events = new LiveList();

    public LiveData getEvents() {
        return events;
    }

    public void cancel() {
        events.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    public void openUserVariables() {
        events.setValue(new OneShot(Action.OPEN_USER_VARIABLES));
    }

    public void openPermissionsManager() {
        events.setValue(new OneShot(Action.OPEN_PERMISSIONS_MANAGER));
    }

    public static class Factory implements ViewModelProvider.Factory {
        @Override
        public ViewModel create(Class modelClass) {
            return new EventViewModel();
        }
    }
}
