/*
 * Converts a matrix between a view's local and global coordinates with the platform View methods.
 * The first NoSuchMethodError clears a static flag, so from then on every instance skips that call
 * and leaves the matrix unchanged.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

public class ViewMatrixTransformer extends ViewTransformBase {
    public static boolean globalMatrixSupported = true;
    public static boolean localMatrixSupported = true;

    @Override
    public void transformToGlobal(View view, Matrix matrix) {
        if (globalMatrixSupported) {
            try {
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError ex) {
                // This method isn't available on this version of Android.
                globalMatrixSupported = false;
            }
        }
    }

    @Override
    public void transformToLocal(View view, Matrix matrix) {
        if (localMatrixSupported) {
            try {
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError ex) {
                // This method isn't available on this version of Android.
                localMatrixSupported = false;
            }
        }
    }

}
