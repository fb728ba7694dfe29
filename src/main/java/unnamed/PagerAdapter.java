/*
 * Defines the contract for an adapter that creates, matches, updates and destroys page objects
 * inside a ViewGroup and saves and restores their state. Subclasses implement the abstract calls,
 * while the base supplies defaults for position, title and width.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    /**
     * Each adapter owns its own observable, created with the adapter and never reassigned.
     */
    public final DataSetObservable dataSetObservable = new DataSetObservable();
    public DataSetObserver dataSetObserver;

    public abstract void destroyItem(ViewGroup viewGroup, int i, Object obj);

    public abstract void finishUpdate(ViewGroup viewGroup);

    public abstract int getCount();

    public int getItemPosition(Object obj) {
        return -1;
    }

    public CharSequence getPageTitle(int i) {
        return null;
    }

    public float getPageWidth(int i) {
        return 1.0f;
    }

    public abstract Object instantiateItem(ViewGroup viewGroup, int i);

    public abstract boolean isViewFromObject(View view, Object obj);

    public abstract void restoreState(Parcelable parcelable, ClassLoader classLoader);

    public abstract Parcelable saveState();

    public abstract void setPrimaryItem(ViewGroup viewGroup, int i, Object obj);

    public abstract void startUpdate(ViewGroup viewGroup);

    /**
     * Locking on the adapter makes the stored observer visible to other code that synchronizes on
     * this instance; a new observer replaces the old one.
     */
    public void setDataSetObserver(DataSetObserver dataSetObserver) {
        synchronized (this) {
            this.dataSetObserver = dataSetObserver;
        }
    }
}
