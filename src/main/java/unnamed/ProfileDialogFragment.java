/*
 * Base for dialogs that answer through the fragment result API. onAttach reads the arguments,
 * onCreateView inflates the layout and binds each button id to its paired event, and postEvent
 * sends the event with the item reference to whoever listens on the request key. Subclasses supply
 * only the default layout and the two matching arrays.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The profile dialogs (load, run, reuse) in the ItemDialogFragment way: the layout, request key
 * and item reference come from the arguments (kDialogLayout, kDialogRequestKey,
 * kDialogItemReference); a button posts its event with the item reference to the parent fragment
 * manager (kDialogEvent, kDialogItemReference) under the request key. Back or a touch outside posts
 * ON_FINISHED, the cancel button ON_CANCEL. Each subclass names its buttons; a button its layout
 * lacks is left out.
 */
public abstract class ProfileDialogFragment extends DialogFragmentBase {

    /**
     * Stays "" when there are no arguments, so results then go out under the empty key.
     */
    public String requestKey = "";
    public int layoutResId = 0;
    public String itemReference;

    /**
     * The layout used when the arguments give none.
     */
    public abstract int getDefaultLayout();

    /**
     * Button ids, paired with the events of getButtonEvents.
     */
    public abstract int[] getButtonIds();

    public abstract DialogLauncher.DialogEvent[] getButtonEvents();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // 0 means no layout was passed; onCreateView runs after onAttach and then falls back
            // to getDefaultLayout.
            layoutResId = args.getInt("kDialogLayout", 0);
            requestKey = args.getString("kDialogRequestKey", "");
            itemReference = args.getString("kDialogItemReference");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutResId == 0) {
            layoutResId = getDefaultLayout();
        }
        View view = inflater.inflate(layoutResId, container, false);

        int[] ids = getButtonIds();
        DialogLauncher.DialogEvent[] events = getButtonEvents();
        // Ids and events pair by index, so getButtonEvents must be at least as long as
        // getButtonIds or the loop throws.
        for (int i = 0; i < ids.length; i++) {
            View button = view.findViewById(ids[i]);
            final DialogLauncher.DialogEvent event = events[i];
            if (button != null) {
                // postEvent itself does not dismiss the dialog.
                button.setOnClickListener(v -> postEvent(event));
            }
        }

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Drops the window title; skipped when the fragment shows no dialog.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back presses and outside touches arrive here and always report ON_FINISHED.
        postEvent(DialogLauncher.DialogEvent.ON_FINISHED);
    }

    public void postEvent(DialogLauncher.DialogEvent event) {
        Bundle result = new Bundle();
        result.putSerializable("kDialogEvent", event);
        result.putString("kDialogItemReference", itemReference);
        getParentFragmentManager().setFragmentResult(requestKey, result);
    }
}
