/*
 * Adds no behaviour to DialogLauncher. Its two constructors pass an activity or a fragment, the
 * dialog fragment class and the request key straight through.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Another name of DialogLauncher.
 */
public class ActionDialogHelper extends DialogLauncher {
    public ActionDialogHelper(BaseActivity activity, Class fragmentClass, String requestKey) {
        super(activity, fragmentClass, requestKey);
    }

    public ActionDialogHelper(Fragment fragment, Class fragmentClass, String requestKey) {
        super(fragment, fragmentClass, requestKey);
    }
}
