/*
 * Each method changes the given matrix in place through the View's own transform, from view to
 * window coordinates or back.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

/**
 * Matrix mapping between a view's coordinates and the window's (TransitionUtils).
 */
public abstract class ViewTransforms {

    public static void mapToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    public static void mapToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }
}
