/*
 * Static helpers for fragment transitions: a reflectively created TransitionImpl with a default
 * fallback, bulk view visibility changes, and pruning a name-to-element map against another map.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public abstract class FragmentTransitions {

    public static final TransitionImpl impl = createImpl();
    public static final TransitionImpl fallbackImpl = new DefaultTransitionImpl();


    public static TransitionImpl createImpl() {
        try {
            // Any exception during reflective construction leaves impl null, so code reading impl
            // must allow for null.
            return (TransitionImpl) FragmentTransitionSupport.class.getDeclaredConstructor(null).newInstance(null);
        } catch (Exception unused) {
            return null;
        }
    }

    public static void setViewsVisibility(ArrayList<View> arrayList, int visibility) {
        // A null list is ignored, and every view in the list gets the same visibility.
        if (arrayList != null) {
            for (int i = arrayList.size() - 1; i >= 0; i--) {
                arrayList.get(i).setVisibility(visibility);
            }
        }
    }

    public static void applyTransition(Fragment fragment, Fragment fragment2, boolean isPop, IndexedMap sharedElements, boolean isStart) {
        // For a pop, V() is called on fragment2; otherwise it is called on fragment.
        if (isPop) {
            fragment2.V();
        } else {
            fragment.V();
        }
    }

    /**
     * Keeps only the elements of `nameElementMap` whose keys are found
     * in `namedElements`, discarding all others.
     */
    public static void removeMissingKeys(IndexedMap nameElementMap, IndexedMap namedElements) {
        // Iterates from the end so that removeAt does not shift the indexes that are still to be
        // visited.
        for (int i = nameElementMap.size() - 1; i >= 0; i--) {
            if (!namedElements.containsKey((String) nameElementMap.keyAt(i))) {
                nameElementMap.removeAt(i);
            }
        }
    }
}
