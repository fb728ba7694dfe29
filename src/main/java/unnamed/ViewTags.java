/*
 * Stores a TagInfo on a view under the ViewIds2.MENU_ITEM_ID tag key.
 */
package unnamed;

import android.view.View;

public abstract class ViewTags {


    public static final void setViewTag(View view, TagInfo info) { view.setTag(ViewIds2.MENU_ITEM_ID, info);
    }



}
