/*
 * Routes view operations used by transitions through an implementation picked once by Android API
 * level, and exposes transition alpha and clip bounds as Property objects for animators. The
 * static methods all forward to impl, while the two properties wrap the alpha methods and
 * ViewSupport so an animator can read and write those values by property.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

public abstract class ViewUtils {
    /**
     * Set in the static block below before any method can run; replacing it changes the behaviour
     * of every static method here.
     */
    public static ViewOperations impl;
    public static final Property TRANSLATION_ALPHA;
    public static final Property CLIP_BOUNDS;

    public static void suppressLayout(View view) {
        impl.suppressLayout(view);
    }

    /**
     * Each call returns a new wrapper, so callers should keep the handle if they need the same one
     * again.
     */
    public static GhostViewHandle getGhostView(View view) {
        return new GhostViewWrapper(view);
    }

    public static float getTransitionAlpha(View view) {
        return impl.getTransitionAlpha(view);
    }

    public static WindowOverlayHandle getWindowOverlay(View view) {
        return new WindowOverlayWrapper(view);
    }

    public static void clearSuppressLayout(View view) {
        impl.clearSuppressLayout(view);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        impl.applyBounds(view, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, float alpha) {
        impl.setTransitionAlpha(view, alpha);
    }

    public static void setTransitionVisibility(View view, int visibility) {
        impl.setTransitionVisibility(view, visibility);
    }

    public static void transformMatrixToGlobal(View view, Matrix matrix) {
        impl.transformMatrixToGlobal(view, matrix);
    }

    public static void transformMatrixToLocal(View view, Matrix matrix) {
        impl.transformMatrixToLocal(view, matrix);
    }

    static {
        // The checks run from newest to oldest, so API 26 takes the second branch and gets
        // ViewOperationsApi23, and only levels below 22 use ViewMatrixTransformer.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewOperationsApi29();
        } else if (Build.VERSION.SDK_INT >= 23) {
            impl = new ViewOperationsApi23();
        } else if (Build.VERSION.SDK_INT >= 22) {
            impl = new SafeLayoutAnimator();
        } else {
            impl = new ViewMatrixTransformer();
        }

        // The read and write helpers give typed access while get and set satisfy the raw Property
        // signatures by casting; passing an object that is not a View throws ClassCastException.
        TRANSLATION_ALPHA = new Property(Float.class, "translationAlpha") {
            public Float read(View object) {
                return ViewUtils.getTransitionAlpha(object);
            }

            public void write(View object, Float value) {
                ViewUtils.setTransitionAlpha(object, value);
            }

            @Override
            public Object get(Object o) {
                return read((View) o);
            }

            @Override
            public void set(Object o, Object o1) {
                write((View) o, (Float) o1);
            }
        };
        // Unlike the alpha property, this one bypasses impl and reads and writes clip bounds
        // through ViewSupport.
        CLIP_BOUNDS = new Property(Rect.class, "clipBounds") {
            public Rect read(View object) {
                return ViewSupport.getClipBounds(object);
            }

            public void write(View object, Rect value) {
                ViewSupport.setClipBounds(object, value);
            }

            @Override
            public Object get(Object o) {
                return read((View) o);
            }

            @Override
            public void set(Object o, Object o1) {
                write((View) o, (Rect) o1);
            }
        };
    }
}
