package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments: an androidx DialogFragment.
 */
public class DialogFragmentBase extends DialogFragment {
}
