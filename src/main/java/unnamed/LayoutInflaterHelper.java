package unnamed;

import android.view.LayoutInflater;

/**
 * Installs a Factory2 on the given LayoutInflater.
 */
public abstract class LayoutInflaterHelper {
    /**
     * The platform throws IllegalStateException if this inflater already has a factory.
     */
    public static void installFactory(LayoutInflater layoutInflater, LayoutInflater.Factory2 factory2) {
        layoutInflater.setFactory2(factory2);
    }
}
