/*
 * Adapts a ListView to ScrollHelper: canScrollUp always reports false, canScrollDown answers for
 * either direction from the visible children, and scrollBy scrolls the list vertically by its
 * second argument.
 */
package unnamed;

import android.widget.ListView;

public class ListViewScrollHelper extends ScrollHelper {
    public final ListView listView;

    public ListViewScrollHelper(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public boolean canScrollUp(int i) {
        return false;
    }

    @Override
    public boolean canScrollDown(int i) {
        int itemCount = this.listView.getCount();
        if (itemCount == 0) {
            return false;
        }
        int childCount = this.listView.getChildCount();
        int firstVisibleItemPosition = this.listView.getFirstVisiblePosition();
        int lastVisibleItemPosition = firstVisibleItemPosition + childCount;
        // A positive i asks about later items: it is true if items remain past the visible ones or
        // the last child extends below the list. For example, 50 items with 8 children from
        // position 10 end at 18, so it returns true. A negative i checks for earlier items or a
        // first child above the top; zero returns false.
        if (i > 0) {
            if (lastVisibleItemPosition < itemCount || this.listView.getChildAt(childCount - 1).getBottom() > this.listView.getHeight())
                return true;
        } else if (i < 0 && (firstVisibleItemPosition > 0 || this.listView.getChildAt(0).getTop() < 0)) {
            return true;
        }
        return false;
    }

    @Override
    public void scrollBy(int i, int i2) {
        this.listView.scrollListBy(i2);
    }
}
