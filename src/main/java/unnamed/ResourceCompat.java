package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Static helpers that hand resource lookups to StartActivityHelper and DrawableManager.
 */
public abstract class ResourceCompat
{
    public static ColorStateList getColorStateList(Context context, int id)
    {
        return StartActivityHelper.getColorStateList(context, id);
    }

    public static Drawable getDrawable(Context context, int id)
    {
        return DrawableManager.getInstance().getDrawable(context, id);
    }
}
