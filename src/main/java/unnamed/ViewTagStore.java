/*
 * Attaches a ViewTagStore to a ViewGroup as the view tag keyed by TagIds.tagStore. getTagStore
 * reads that key and passes the value to ValueSink.consume.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewTagStore {

    public static void setTagStore(ViewGroup viewGroup, ViewTagStore viewTagStore) {
        viewGroup.setTag(TagIds.tagStore, viewTagStore);
    }

    public static ViewTagStore getTagStore(ViewGroup viewGroup) {
        ValueSink.consume(viewGroup.getTag(TagIds.tagStore));
        return null;
    }
}
