/*
 * Supplies a fixed set of four tag pages (read, write, info, tasks) to a fragment pager. It builds
 * each page's fragment with a one-based section number and gives the page its localized title. It
 * also keeps the live fragment for each position in a sparse array. The array is filled when a
 * page is instantiated and emptied when the page is destroyed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctools.views.WriteNfcSectionFragment;

public class TagPagerAdapter extends FragmentPagerBase {

    /**
     * Maps each page position to the fragment last returned for it by instantiateItem. A position
     * has an entry only between instantiateItem and destroyItem.
     */
    public SparseArray fragmentCache = new SparseArray();

    public TagPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache entry is dropped before the base class destroys the page, so the cache never
        // keeps a fragment for a destroyed position.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Must agree with the position cases 0 to 3 in getPageTitle and getItem.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the application context, so they do not depend on any fragment being
        // attached.
        Context context = AppCore.getInstance().getApplicationContext();
        switch (position) {
            case 0:
                return context.getString(R.string.nfctools_section_title_read);
            case 1:
                return context.getString(R.string.nfctools_section_title_write);
            case 2:
                return context.getString(R.string.nfctools_section_title_info);
            case 3:
                return context.getString(R.string.nfctools_section_title_tasks);
        }
        // Positions outside 0 to 3 have no title.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Caches whatever the base class returns, whether it is a fragment just created by getItem
        // or one the base class supplied.
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.

        switch (position) {
            case 0: {
                Fragment fragment = new TagReadFragment();
                Bundle args = new Bundle();
                // Each page stores a one-based section number under "section_number". For example,
                // position 1 gets 2.
                args.putInt("section_number", position + 1);
                fragment.setArguments(args);
                return fragment;
            }
            case 1: {
                Fragment fragment = new WriteNfcSectionFragment();
                Bundle args = new Bundle();
                args.putInt("section_number", position + 1);
                fragment.setArguments(args);
                return fragment;
            }
            case 2: {
                Fragment fragment = new TagInfoFragment();
                Bundle args = new Bundle();
                args.putInt("section_number", position + 1);
                fragment.setArguments(args);
                return fragment;
            }
            case 3: {
                Fragment fragment = new TaskListFragment();
                Bundle args = new Bundle();
                args.putInt("section_number", position + 1);
                fragment.setArguments(args);
                return fragment;
            }
        }
        // Positions outside 0 to 3 fall back to a read fragment whose section number is still
        // position + 1. Position 4, for example, gets 5.
        Fragment fragment = new TagReadFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", position + 1);
        fragment.setArguments(args);
        return fragment;
    }
}
