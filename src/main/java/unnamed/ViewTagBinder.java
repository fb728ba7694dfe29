/*
 * Stores a TagData on a view under the key ViewTagIds.tagKey.
 */
package unnamed;

import android.view.View;

public abstract class ViewTagBinder {
    public static final void bindTag(View v, TagData tag) {
        v.setTag(ViewTagIds.tagKey, tag);
    }
}
