/*
 * Supplies a layout and three buttons to ProfileDialogFragment; the button ids and their events
 * are parallel arrays matched by position.
 */
package unnamed;

import com.zendeno.nfctools.pro.R;

/**
 * Reuse a task profile: Associate (ON_ASSOCIATE), Disassociate (ON_DISASSOCIATE) or Cancel
 * (ON_CANCEL); the buttons of DialogReuseTasksProfilesFragment.
 */
public class ReuseTaskProfileDialogFragment extends ProfileDialogFragment {

    @Override
    public int getDefaultLayout() {
        return R.layout.dialog_load_tasks_profiles;
    }

    @Override
    public int[] getButtonIds() {
        // Order matters: associate, disassociate and cancel must line up with ON_ASSOCIATE,
        // ON_DISASSOCIATE and ON_CANCEL in getButtonEvents.
        return new int[] {R.id.dialog_associate_button, R.id.dialog_disassociate_button, R.id.dialog_cancel_button};
    }

    @Override
    public DialogLauncher.DialogEvent[] getButtonEvents() {
        return new DialogLauncher.DialogEvent[] {
                DialogLauncher.DialogEvent.ON_ASSOCIATE,
                DialogLauncher.DialogEvent.ON_DISASSOCIATE,
                DialogLauncher.DialogEvent.ON_CANCEL
        };
    }
}
