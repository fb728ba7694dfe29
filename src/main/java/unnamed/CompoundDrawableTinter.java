package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * Allows tinting the compound drawables of a view.
 */
public interface CompoundDrawableTinter {

    /**
     * Tint list and tint mode are set through separate calls.
     */
    void setSupportCompoundDrawablesTintList(ColorStateList tint);

    void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode);
}
