/*
 * Declares a page adapter's operations: counting pages, creating and destroying them between
 * startUpdate and finishUpdate, matching views to page objects, and saving or restoring state.
 * dataSetObservable is final and created with the adapter. A single extra observer set through
 * setDataSetObserver is stored under the instance lock.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
	public DataSetObserver observer;
	public final DataSetObservable dataSetObservable = new DataSetObservable();

	public int getItemPosition(Object item) {
		// -1 is the default answer for every item. Page width defaults to a full 1.0 and titles
		// default to null.
		return -1;
	}

	public float getPageWidth(int i) {
		return 1.0f;
	}

	public CharSequence getPageTitle(int i) {
		return null;
	}

	public void setDataSetObserver(DataSetObserver dataSetObserver) {
		synchronized (this) {
			this.observer = dataSetObserver;
		}
	}

	public abstract void startUpdate(ViewGroup viewGroup);

	public abstract Object instantiateItem(ViewGroup viewGroup, int i);

	public abstract void destroyItem(ViewGroup viewGroup, int i, Object item);

	public abstract void setPrimaryItem(ViewGroup viewGroup, int i, Object item);

	public abstract void finishUpdate(ViewGroup viewGroup);

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object item);

	public abstract void restoreState(Parcelable state, ClassLoader loader);

	public abstract Parcelable saveState();
}
