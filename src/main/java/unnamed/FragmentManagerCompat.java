/*
 * Subclasses androidx FragmentManager without adding or overriding any member.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

public class FragmentManagerCompat extends FragmentManager {
}
