/*
 * Holds a search screen's text input and turns user actions into one-shot events. Each of three
 * actions copies the current input into its own trigger, and observers react through the matching
 * getter; finish and cancel go to a separate events stream wrapped in OneShot.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class SearchViewModel extends ViewModelBase {

    /**
     * Three separate triggers let observers tell submit, refresh and lookup apart even when the
     * same text is sent.
     */
    public final OneShotLiveData submitTrigger = new OneShotLiveData();
    public final OneShotLiveData refreshTrigger = new OneShotLiveData();
    public final OneShotLiveData lookupTrigger = new OneShotLiveData();

    public final ValueLiveData input = new ValueLiveData();

    public ValueLiveData results = new ValueLiveData();
    public ValueLiveData events = new ValueLiveData();

    public enum FinishEvent {
        ON_FINISHED,
        ON_CANCEL,
    }

    public LiveData getEvents() {
        return events;
    }

    public LiveData getSubmitTrigger() {
        return submitTrigger;
    }

    public LiveData getRefreshTrigger() {
        return refreshTrigger;
    }

    public LiveData getLookupTrigger() {
        return lookupTrigger;
    }

    /**
     * Nothing is emitted when no input has been set, so observers of the trigger never receive
     * null.
     */
    public void submitInput() {
        String s = null;

        if (input.getValue() != null)
        {
            s = (String) input.getValue();
        }

        if (s != null)
        {
            submitTrigger.setValue(s);
        }
    }

    public void refreshInput() {
        String s = null;

        if (input.getValue() != null)
        {
            s = (String) input.getValue();
        }

        if (s != null)
        {
            refreshTrigger.setValue(s);
        }
    }

    public void lookupInput() {
        String s = null;

        if (input.getValue() != null)
        {
            s = (String) input.getValue();
        }

        if (s != null)
        {
            lookupTrigger.setValue(s);
        }
    }

    /**
     * Wrapping the enum in OneShot lets observers handle the event once instead of again when they
     * resubscribe to the stored value.
     */
    public void onCancel() {
        events.setValue(new OneShot(FinishEvent.ON_CANCEL));
    }

    public void onFinished() {
        events.setValue(new OneShot(FinishEvent.ON_FINISHED));
    }

    public void setInput(String s) {
        input.setValue(s);
    }
}
