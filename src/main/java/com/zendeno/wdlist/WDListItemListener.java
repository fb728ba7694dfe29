/*
 * Callbacks from WDListViewAdapter for a click on a row or on its right image.
 */
package com.zendeno.wdlist;

import java.util.EventListener;

public interface WDListItemListener extends EventListener {
    public void onItemSelected(WDListItem listItem);
    public void onItemControlSelected(WDListItem listItem);
}
