/*
 * Configures the profile dialog base with one layout and two buttons, New and Cancel. As in the
 * tag variant, the id and event arrays pair up by position, so both must change together.
 */
package unnamed;

import com.zendeno.nfctools.pro.R;

/**
 * Load a task profile: New (ON_NEW) or Cancel (ON_CANCEL); the buttons of
 * DialogLoadTasksProfilesFragment.
 */
public class LoadTaskProfileDialogFragment extends ProfileDialogFragment {

    @Override
    public int getDefaultLayout() {
        return R.layout.dialog_load_tasks_profiles;
    }

    @Override
    public int[] getButtonIds() {
        return new int[] {R.id.dialog_new_button, R.id.dialog_cancel_button};
    }

    @Override
    public DialogLauncher.DialogEvent[] getButtonEvents() {
        return new DialogLauncher.DialogEvent[] {
                DialogLauncher.DialogEvent.ON_NEW,
                DialogLauncher.DialogEvent.ON_CANCEL
        };
    }
}
