/*
 * Keeps the dialog's current text in input. Each button handler copies that text into its own
 * OneShotLiveData, so an observer of one button sees only that button's answers. The getters
 * expose the button results as read-only LiveData, while input stays writable through
 * getInputLiveData.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

/**
 * State of InputDialogFragment: the typed text, and the answer given by each button (the text at
 * the time of the click), delivered once.
 */
public class InputViewModel extends ViewModel {

    public enum Event {
        ON_CANCEL,
        ON_FINISHED
    }

    public final VersionedLiveData<String> input = new VersionedLiveData<>();
    public final VersionedLiveData<OneShot<Event>> events = new VersionedLiveData<>();
    public final OneShotLiveData<String> yesResults = new OneShotLiveData<>();
    public final OneShotLiveData<String> noResults = new OneShotLiveData<>();
    public final OneShotLiveData<String> neutralResults = new OneShotLiveData<>();

    public LiveData<OneShot<Event>> getEvents() {
        return events;
    }

    public LiveData<String> getYesResults() {
        return yesResults;
    }

    public LiveData<String> getNoResults() {
        return noResults;
    }

    public LiveData<String> getNeutralResults() {
        return neutralResults;
    }

    public VersionedLiveData<String> getInputLiveData() {
        return input;
    }

    public void setInputText(String text) {
        input.setValue(text);
    }

    public void onPositiveClicked() {
        // Reads input at the moment of the click, so text changed afterwards is not part of this
        // answer; the two other handlers work the same way.
        yesResults.setValue(input.getValue());
    }

    public void onNegativeClicked() {
        noResults.setValue(input.getValue());
    }

    public void onNeutralClicked() {
        neutralResults.setValue(input.getValue());
    }
}
