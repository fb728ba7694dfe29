/*
 * Wraps a Resources object so that each drawable it loads is also stored in the shared image
 * cache, keyed by context and resource id.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class CachingResources extends ResourcesBase {

    /**
     * Held weakly so this wrapper does not keep the context alive; once it is collected, drawables
     * are still returned but no longer cached.
     */
    public final WeakReference<Context> cx;

    public CachingResources(Context cx, Resources base) {
        super(base);
        this.cx = new WeakReference<>(cx);
    }

    @Override
    public Drawable getDrawable(int id) {
        Drawable result = getResourceDrawable(id);
        Context context = cx.get();
        if (result != null && context != null) {
            ImageCache.getInstance().put(context, id, result);
        }

        return result;
    }
}
