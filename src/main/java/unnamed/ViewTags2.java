/*
 * Keeps a SafeList on each view under tagKey and a Boolean under visibilityKey; getOrCreateTag
 * creates and stores the list on first access. resetChildTags calls removeLast on the list of each
 * direct child. resetDescendantTags does the same for every view getAllViews yields, the starting
 * view included, and views without a list get an empty one first.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import androidx.core.view.ViewGroupKt;
import androidx.core.view.ViewKt;

import java.util.Iterator;

public abstract class ViewTags2 {
    public static final int tagKey = TagIds.holder;

    public static final int visibilityKey = TagIds.visibilityFlag;

    public static final SafeList getOrCreateTag(View view) {
        Object object = view.getTag(tagKey);
        SafeList safeList;
        // Throws ClassCastException if something other than a SafeList is stored under tagKey.
        safeList = (SafeList)object;
        if (safeList == null) {
            safeList = new SafeList();
            view.setTag(tagKey, safeList);
        }
        return safeList;
    }

    public static final void resetChildTags(ViewGroup viewGroup) {
        viewGroup.getClass();
        Iterator<View> iterator = ViewGroupKt.getChildren(viewGroup).iterator();
        while (iterator.hasNext()){
            View objects =  iterator.next();
            SafeList safeList = getOrCreateTag(objects);
            safeList.removeLast();
        }
        return;
    }

    public static final void resetDescendantTags(View view) {
        view.getClass();
        Iterator<View> iterator = ViewKt.getAllViews(view).iterator();
        while (iterator.hasNext()){
             view = iterator.next();
            SafeList safeList = getOrCreateTag(view);
            safeList.removeLast();
        }
        return;
    }

    public static final void setVisibilityFlag(View view, boolean z) {
        view.getClass();
        view.setTag(visibilityKey, Boolean.valueOf(z));
    }
}
