/*
 * Declares a setter and getter pair for an Android Drawable icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface IconHolder {

    public void setIcon(Drawable icon);
    public Drawable getIcon();
}
