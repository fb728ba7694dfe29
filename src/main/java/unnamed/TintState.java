/*
 * Tint list and mode, each paired with a has flag; reset clears both values and both flags
 * together.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public class TintState {

    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public boolean hasTintMode;
    public boolean hasTintList;

    public void reset() {
        tintList = null;
        hasTintList = false;

        tintMode = null;
        hasTintMode = false;
    }
}
