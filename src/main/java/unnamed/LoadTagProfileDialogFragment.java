/*
 * Configures the profile dialog base with one layout and three buttons. The button id array and
 * the event array list their buttons in the same order, so adding or moving a button needs the
 * matching change in both.
 */
package unnamed;

import com.zendeno.nfctools.pro.R;

/**
 * Load a tag profile: Append (ON_APPEND), New (ON_NEW) or Cancel (ON_CANCEL); the buttons of
 * DialogLoadProfilesFragment.
 */
public class LoadTagProfileDialogFragment extends ProfileDialogFragment {

    @Override
    public int getDefaultLayout() {
        return R.layout.dialog_load_profiles;
    }

    @Override
    public int[] getButtonIds() {
        // A new array on every call, so a caller that changes the result cannot affect later
        // calls.
        return new int[] {R.id.dialog_append_button, R.id.dialog_new_button, R.id.dialog_cancel_button};
    }

    @Override
    public DialogLauncher.DialogEvent[] getButtonEvents() {
        return new DialogLauncher.DialogEvent[] {
                DialogLauncher.DialogEvent.ON_APPEND,
                DialogLauncher.DialogEvent.ON_NEW,
                DialogLauncher.DialogEvent.ON_CANCEL
        };
    }
}
