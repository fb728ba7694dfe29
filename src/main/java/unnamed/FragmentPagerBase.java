/*
 * Passes BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT to FragmentPagerAdapter, so pages off screen go no
 * further than STARTED and only the visible page is resumed; subclasses supply the pages.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pager adapter base of the main tabs and the first-use help pages: an androidx
 * FragmentPagerAdapter where only the page shown is resumed.
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter {

    public FragmentPagerBase(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
