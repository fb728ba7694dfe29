/*
 * Exposes a dialog's item actions, button visibility and exit events to observers. setSettings
 * supplies a string map, and four hide flags are derived from its "kDialogHide…" entries through
 * Transformations.map. setInput stores the item the buttons act on. Each item-action fire method
 * copies the current input into that action's own stream. fireCancel and fireFinished post a
 * OneShot-wrapped DialogAction to events instead.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.HashMap;

/**
 * ViewModel holding the state and events of a dialog with up, down, duplicate,
 * edit and remove actions.
 */
public class DialogViewModel3 extends ViewModelBase
{
    /**
     * Values posted to events, each wrapped in a new OneShot by fireCancel or fireFinished.
     */
    public enum DialogAction
    {
        ON_FINISHED,
        ON_CANCEL
    }

    public MutableLiveData data = new MutableLiveData();

    /**
     * Receives OneShot-wrapped DialogAction values and is exposed through getEvents.
     */
    public MutableLiveData events = new MutableLiveData();

    /**
     * Currently configured settings for the dialog
     */
    public final MutableLiveData settings = new MutableLiveData();

    /**
     * Current item the actions apply to
     */
    public final MutableLiveData input = new MutableLiveData();

    /**
     * Whether the up button is hidden
     */
    public LiveData hideUp = Transformations.map(settings, (map) ->
    {
        // The flag is false when no settings map is set. A missing key also yields false, because
        // Boolean.parseBoolean(null) returns false. Only a case-insensitive "true" hides the
        // button.
        boolean hide = false;

        if (map != null)
        {
            // The cast relies on setSettings storing a HashMap whose values are strings.
            hide = Boolean.parseBoolean((String) ((HashMap) map).get("kDialogHideUp"));
        }

        return hide;
    });

    /**
     * Whether the down button is hidden
     */
    public LiveData hideDown = Transformations.map(settings, (map) ->
    {
        // Same rule as hideUp, applied to the kDialogHideDown entry.
        boolean hide = false;

        if (map != null)
        {
            hide = Boolean.parseBoolean((String) ((HashMap) map).get("kDialogHideDown"));
        }

        return hide;
    });

    /**
     * Whether the duplicate button is hidden
     */
    public LiveData hideDuplicate = Transformations.map(settings, (map) ->
    {
        // Same rule as hideUp, applied to the kDialogHideDuplicate entry.
        boolean hide = false;

        if (map != null)
        {
            hide = Boolean.parseBoolean((String) ((HashMap) map).get("kDialogHideDuplicate"));
        }

        return hide;
    });

    /**
     * Whether the edit button is hidden
     */
    public LiveData hideEdit = Transformations.map(settings, (map) ->
    {
        // Same rule as hideUp, applied to the kDialogHideEdit entry.
        boolean hide = false;

        if (map != null)
        {
            hide = Boolean.parseBoolean((String) ((HashMap) map).get("kDialogHideEdit"));
        }

        return hide;
    });

    /**
     * Each item action has its own stream, which carries the input string as it was at fire time.
     */
    public final OneShotLiveData remove = new OneShotLiveData();

    public final OneShotLiveData edit = new OneShotLiveData();

    public final OneShotLiveData up = new OneShotLiveData();

    public final OneShotLiveData down = new OneShotLiveData();

    public final OneShotLiveData duplicate = new OneShotLiveData();

    /**
     * Replacing the map is the only way the four hide flags change, since each is derived from
     * this value.
     */
    public void setSettings(HashMap<String, String> settings)
    {
        this.settings.setValue(settings);
    }

    /**
     * Replaces the item for later fire calls; values already posted to the action streams stay as
     * they were.
     */
    public void setInput(String intput)
    {
        this.input.setValue(intput);
    }

    public LiveData getEvents()
    {
        return events;
    }

    public LiveData<String> getDuplicate()
    {
        return duplicate;
    }

    public LiveData<String> getUp()
    {
        return up;
    }

    public LiveData<String> getDown()
    {
        return down;
    }

    public LiveData<String> getRemove()
    {
        return remove;
    }

    public LiveData<Boolean> getHideDown()
    {
        return hideDown;
    }

    public LiveData<Boolean> getHideDuplicate()
    {
        return hideDuplicate;
    }

    public LiveData<Boolean> getHideEdit()
    {
        return hideEdit;
    }

    public LiveData<Boolean> getHideUp()
    {
        return hideUp;
    }

    public LiveData<String> getEdit()
    {
        return edit;
    }

    public void fireDuplicate()
    {
        // Nothing is forwarded while input.getValue() is null, so a fire call before setInput has
        // no effect. The same check guards every fire method.
        String item = input.getValue() != null ? (String) input.getValue() : null;

        if (item != null)
        {
            duplicate.setValue(item);
        }
    }

    public void fireUp()
    {
        String item = input.getValue() != null ? (String) input.getValue() : null;

        if (item != null)
        {
            up.setValue(item);
        }
    }

    public void fireDown()
    {
        String item = input.getValue() != null ? (String) input.getValue() : null;

        if (item != null)
        {
            down.setValue(item);
        }
    }

    public void fireRemove()
    {
        String item = input.getValue() != null ? (String) input.getValue() : null;

        if (item != null)
        {
            remove.setValue(item);
        }
    }

    public void fireEdit()
    {
        String item = input.getValue() != null ? (String) input.getValue() : null;

        if (item != null)
        {
            edit.setValue(item);
        }
    }

    /**
     * Unlike the item actions, cancel and finish need no input and post unconditionally, each time
     * with a fresh OneShot.
     */
    public void fireCancel()
    {
        events.setValue(new OneShot(DialogAction.ON_CANCEL));
    }

    public void fireFinished()
    {
        events.setValue(new OneShot(DialogAction.ON_FINISHED));
    }
}
