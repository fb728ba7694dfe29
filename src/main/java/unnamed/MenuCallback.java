/*
 * Callbacks for the life of a menu: creating it, preparing it, selecting an item (which returns a
 * boolean) and closing it.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuCallback {

    public void onCreateMenu(Menu menu, MenuInflater inflater);

    public void onPrepareMenu(Menu menu);

    public boolean onMenuItemSelected(MenuItem item);

    public void onMenuClosed(Menu menu);

}
