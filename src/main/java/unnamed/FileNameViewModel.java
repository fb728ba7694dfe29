/*
 * Holds the state of a file name dialog: the typed name waits in pendingName until confirmName
 * copies it into a one-shot result, and closing actions post one-shot dialog events so each is
 * handled once by an observer.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class FileNameViewModel extends ViewModelBase {
    public enum DialogEvent {
        ON_FINISHED, ON_CANCEL // events that end the dialog (ok or cancel)
    }

    public VersionedLiveData dialogEvents = new VersionedLiveData();
    public VersionedLiveData unusedEvents = new VersionedLiveData();

    public final VersionedLiveData pendingName = new VersionedLiveData();
    public final OneShotLiveData<String> nameResult = new OneShotLiveData<>();

    public LiveData<String> getNameResult() {
        return nameResult;
    }

    public LiveData<OneShot<DialogEvent>> getDialogEvents() {
        return dialogEvents;
    }

    // Forwards the pending name, if any, to the name result.
    public void confirmName() {
        String name = (pendingName.getValue() != null) ? (String) pendingName.getValue() : null;
        if (name != null) {
            nameResult.setValue(name);
        }
    }

    public void cancelDialog() {
        dialogEvents.setValue(new OneShot<>(DialogEvent.ON_CANCEL));
    }

    public void finishDialog() {
        dialogEvents.setValue(new OneShot<>(DialogEvent.ON_FINISHED));
    }

    public void setPendingName(String name) {
        // Setting the name alone sends nothing to result observers; confirmName must follow.
        pendingName.setValue(name);
    }
}
