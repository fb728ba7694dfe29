/*
 * Resolves resource ids against the one Context it is given, so callers holding only this object
 * can read strings, string arrays and drawables.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Reads the app's resources (strings, string arrays, drawables) through a Context.
 */
public class ResourceProvider {
    public final Context context;

    public ResourceProvider(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        // The arguments fill the format placeholders of the string resource.
        return context.getString(resId, formatArgs);
    }

    public String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The string whose resource name is given.
     */
    public String getStringByName(String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(resId);
    }
}
