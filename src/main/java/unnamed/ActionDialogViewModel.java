/*
 * Turns the map given to setData into live values for the dialog's title, message and buttons, and
 * turns each button press into an event. The map is kept in data and handed back as-is through the
 * open, second action, copy, more-information and chip events, so a receiver gets the keys the
 * caller set. Close and cancel carry no map; they post an Event wrapped in OneShot. setData must
 * run before any press for those events to carry a map; otherwise they carry null.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;

/**
 * State of the action dialog (ActionDialogFragment, also shown as InfoDialogFragment) built from
 * the caller's map: kDialogTitle, kDialogDescription (the message; copy), kDialogRefAction with
 * kDialogTitleOpen (the open button), kDialogTitleSecondAction (the second action button),
 * kDialogChipInfoURL (the chip info button). Each button hands the whole map back through its
 * event; the close button cancels, a back press or outside touch finishes.
 */
public class ActionDialogViewModel extends ViewModel {

    public enum Event {
        ON_CANCEL,
        ON_FINISHED
    }

    /**
     * Set only by setData and read by the click handlers. It is null until setData runs, and again
     * after setData(null).
     */
    public HashMap data;
    public final SettableLiveData<String> title = new SettableLiveData<>();
    public final SettableLiveData<String> message = new SettableLiveData<>();
    public final SettableLiveData<String> topButtonShown = new SettableLiveData<>();
    public final SettableLiveData<String> chipButtonShown = new SettableLiveData<>();
    public final SettableLiveData<String> actionButtonShown = new SettableLiveData<>();
    public final SettableLiveData<String> topButtonText = new SettableLiveData<>();
    public final SettableLiveData<String> textButtonText = new SettableLiveData<>();
    public final SettableLiveData<String> topButtonIcon = new SettableLiveData<>();
    /**
     * Unlike the other events, this is plain SettableLiveData, with the OneShot wrapper inside the
     * value instead of around the stream.
     */
    public final SettableLiveData<OneShot<Event>> event = new SettableLiveData<>();
    public final OneShotLiveData<HashMap> openEvent = new OneShotLiveData<>();
    public final OneShotLiveData<HashMap> secondActionEvent = new OneShotLiveData<>();
    public final OneShotLiveData<HashMap> copyToClipboardEvent = new OneShotLiveData<>();
    public final OneShotLiveData<HashMap> moreInfoEvent = new OneShotLiveData<>();
    public final OneShotLiveData<HashMap> chipInfoEvent = new OneShotLiveData<>();

    /**
     * A null map leaves everything unset: the dialog keeps its layout defaults.
     */
    public void setData(HashMap data) {
        this.data = data;
        if (data == null) {
            return;
        }
        // Each value is cast to String, so a non-String value under one of these keys throws
        // ClassCastException. A missing key gives null.
        title.setValue((String) data.get("kDialogTitle"));
        String description = (String) data.get("kDialogDescription");
        message.setValue(description);
        // The copy button follows the description: it gets the same string as the message.
        actionButtonShown.setValue(description);
        // Without kDialogRefAction the open button values are not touched, so they keep whatever
        // an earlier setData put there.
        if (data.get("kDialogRefAction") != null) {
            topButtonShown.setValue((String) data.get("kDialogRefAction"));
            topButtonText.setValue((String) data.get("kDialogTitleOpen"));
        }
        // These two are always written, null included, unlike the open button values.
        textButtonText.setValue((String) data.get("kDialogTitleSecondAction"));
        chipButtonShown.setValue((String) data.get("kDialogChipInfoURL"));
    }

    public SettableLiveData<String> getTitle() {
        return title;
    }

    public SettableLiveData<String> getMessage() {
        return message;
    }

    public SettableLiveData<String> getTopButtonShown() {
        return topButtonShown;
    }

    public SettableLiveData<String> getChipButtonShown() {
        return chipButtonShown;
    }

    public SettableLiveData<String> getActionButtonShown() {
        return actionButtonShown;
    }

    public SettableLiveData<String> getTopButtonText() {
        return topButtonText;
    }

    public SettableLiveData<String> getTextButtonText() {
        return textButtonText;
    }

    /**
     * No method in this class ever sets topButtonIcon.
     */
    public SettableLiveData<String> getTopButtonIcon() {
        return topButtonIcon;
    }

    public SettableLiveData<OneShot<Event>> getEvent() {
        return event;
    }

    public OneShotLiveData<HashMap> getOpenEvent() {
        return openEvent;
    }

    public OneShotLiveData<HashMap> getSecondActionEvent() {
        return secondActionEvent;
    }

    public OneShotLiveData<HashMap> getCopyToClipboardEvent() {
        return copyToClipboardEvent;
    }

    public OneShotLiveData<HashMap> getMoreInfoEvent() {
        return moreInfoEvent;
    }

    public OneShotLiveData<HashMap> getChipInfoEvent() {
        return chipInfoEvent;
    }

    // The close button in the footer
    public void onCloseButtonClicked() {
        // This posts ON_CANCEL, while a back press or outside touch goes through onDialogCancelled
        // and posts ON_FINISHED, so observers can tell the two apart.
        event.setValue(new OneShot<>(Event.ON_CANCEL));
    }

    // The open button
    public void onTopButtonClicked() {
        openEvent.setValue(data);
    }

    // The second action button
    public void onTextButtonClicked() {
        secondActionEvent.setValue(data);
    }

    public void onChipButtonClicked() {
        // Hands back the whole map, not just the kDialogChipInfoURL value.
        chipInfoEvent.setValue(data);
    }

    // The copy button
    public void onActionButtonClicked() {
        copyToClipboardEvent.setValue(data);
    }

    // The more-information button in the title bar
    public void onTitleCloseClicked() {
        moreInfoEvent.setValue(data);
    }

    public void onDialogCancelled() {
        event.setValue(new OneShot<>(Event.ON_FINISHED));
    }
}
