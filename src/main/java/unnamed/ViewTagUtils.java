/*
 * Stores a ViewTag on a view under the viewTagKey id, using the keyed form of View.setTag.
 */
package unnamed;

import android.view.View;

public abstract class ViewTagUtils {
    public static final void bindTag(View $this$bindTag, ViewTag tag) {
        $this$bindTag.setTag(ViewIds3.viewTagKey, tag);
    }
}
