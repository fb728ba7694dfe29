/*
 * Pager adapter with five fixed pages: the main fragment followed by four help fragments, each
 * built with the stored context.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class MainPagerAdapter extends FragmentPagerBase {

    public Context context;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }


    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 4 return this plain empty Fragment.
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                fragment = MainFragment.newInstance(this.context);
                break;
            case 1:
                fragment = HelpFirstUseFragment.newInstance(this.context);
                break;
            case 2:
                fragment = HelpFirstUseFragment2.newInstance(this.context);
                break;
            case 3:
                // Page order does not follow the class suffixes: position 3 shows
                // HelpFirstUseFragment4, and position 4 shows HelpFirstUseFragment3.
                fragment = HelpFirstUseFragment4.newInstance(this.context);
                break;
            case 4:
                fragment = HelpFirstUseFragment3.newInstance(this.context);
                break;
            default:
                break;
        }
        return fragment;
    }
}
