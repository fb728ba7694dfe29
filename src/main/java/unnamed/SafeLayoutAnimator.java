package unnamed;

import android.view.View;

public class SafeLayoutAnimator extends ViewMatrixTransformer {

    /**
     * The flag is static, so one missing-method failure makes every instance skip the call from
     * then on.
     */
    public static boolean useNativeLayout = true;

    // Uses the hidden View API until it turns out to be missing
    @Override
    public void applyBounds(View view, int i, int j, int k, int l) {

        if(useNativeLayout) {
            try {
                view.setLeftTopRightBottom(i, j, k, l);
            }
            catch (NoSuchMethodError methodError) {
                // Once this is false, applyBounds does nothing at all, so no bounds are applied.
                useNativeLayout = false;
            }
        }
    }
}
