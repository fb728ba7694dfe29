/*
 * Callback that receives a view's layout bounds and a mode, with an int array for writing results
 * back.
 */
package unnamed;

import android.view.View;

public interface LayoutCallback extends ViewCallback
{
    void onLayout(View view, int left, int top, int right, int bottom, int mode, int[] result);
}
