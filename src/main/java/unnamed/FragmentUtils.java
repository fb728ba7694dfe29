/*
 * Static helpers for fragment transitions: a fixed handler instance, a reflectively loaded support
 * handler, a call on one of two fragments chosen by pop direction, key filtering for a
 * shared-element map, and bulk visibility changes on a view list.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public abstract class FragmentUtils {

    public static final TransitionHandler NO_OP_IMPL = new BuiltInTransitionHandler();

    /**
     * Loaded once at class initialization; stays null if the reflective construction throws.
     */
    public static final TransitionHandler IMPL = loadImpl();

    public static void startFragment(Fragment fragment1, Fragment fragment2,
                                     boolean isPop, IndexedMap sharedElements, boolean isReturnTransition) {
        // When popping, V() is called on fragment2, otherwise on fragment1; sharedElements and
        // isReturnTransition are not read.
        if (isPop) {
            fragment2.V();
        } else {
            fragment1.V();
        }
    }

    public static TransitionHandler loadImpl() {
        try {
            return (TransitionHandler) SupportTransitionHandler.class.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static void retainNamedKeys(IndexedMap namedViews,
                                       IndexedMap retainKeys) {
        // Walks backward so removeAt never shifts an index not yet visited; keys absent from
        // retainKeys are dropped.
        for (int i = namedViews.size() - 1; i >= 0; i--) {
            if (!retainKeys.containsKey(namedViews.keyAt(i))) {
                namedViews.removeAt(i);
            }
        }
    }

    public static void setViewsVisibility(ArrayList<View> views, int visibility) {
        // A null list is ignored.
        if (views != null) {
            for (int i = views.size() - 1; i >= 0; i--) {
                views.get(i).setVisibility(visibility);
            }
        }
    }
}
