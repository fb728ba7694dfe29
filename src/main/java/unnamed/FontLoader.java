/*
 * Resolves typefaces for font requests, caching them by request and style and sharing a single
 * load among concurrent asynchronous callers. Every path first checks the shared cache under a key
 * built from the request and style. On a miss, loadFontInternal fetches font data from the
 * provider, turns the response into a status code and builds a Typeface, caching it only on
 * success. loadFontAsync starts a load only for the first caller of a key and hands the same
 * result to every callback waiting on that key. loadFontSync either loads on the calling thread or
 * submits the load to the font executor with a timeout.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class FontLoader
{
    /**
     * Outcome of one load: either a typeface with status 0, or no typeface with a nonzero status
     * code.
     */
    public static final class FontResult
    {
        public final Typeface typeface;
        public final int statusCode;
        public FontResult(Typeface typeface)
        {
            this.typeface = typeface;
            this.statusCode = 0;
        }

        public FontResult(int statusCode)
        {
            this.typeface = null;
            this.statusCode = statusCode;
        }

        public boolean isSuccess()
        {
            return statusCode == 0;
        }
    }

    /**
     * Shared by all load paths. Entries are added only by loadFontInternal, after a typeface has
     * been built successfully.
     */
    public static final LruCache typefaceCache = new LruCache(16);
    public static final ExecutorService fontExecutor =
            ExecutorUtils.createExecutor("fonts-androidx", 10, 10000);
    /**
     * Guards pendingReplies; both the registration in loadFontAsync and its completion handler
     * hold it.
     */
    public static final Object lock = new Object();
    // pending callbacks per cache key
    public static final PendingMap pendingReplies = new PendingMap();

    /**
     * Joins request.d() and the style with a hyphen, so one request in two styles is cached and
     * loaded separately.
     */
    public static String buildKey(FontRequest request, int style)
    {
        return request.d() + "-" + style;
    }

    /**
     * A response status of 1 gives -2, and any other nonzero response status gives -3. A missing
     * or empty font list gives 1. Otherwise the first font with a nonzero result code decides:
     * negative codes become -3 and positive codes are returned as is. For example, codes 0, 2, -5
     * return 2 at the second font, and all zeros return 0.
     */
    public static int getStatusCode(FontRequest2.ResponseStatus result)
    {
        if (result.getStatusCode() != 0)
        {
            if (result.getStatusCode() == 1)
            {
                return -2;
            }
            return -3;
        }
        FontRequest2.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0)
        {
            return 1;
        }
        else
        {
            int fontResult = 0;
            for (FontRequest2.FontInfo font: fonts)
            {
                int resultCode = font.getResultCode();
                if (resultCode != 0)
                {
                    if (resultCode < 0)
                    {
                        return -3;
                    }
                    return resultCode;
                }
            }
            return fontResult;
        }
    }

    /** Loads/resolves a Typeface synchronously. */
    public static FontResult loadFontInternal(
            String key, Context context, FontRequest request, int style) throws IOException
    {
        // Checking the cache again here also finds a typeface stored by another load after the
        // caller's own check.
        Typeface typeface = (Typeface) typefaceCache.c(key);
        if (typeface != null)
        {
            return new FontResult(typeface);
        }

        FontRequest2.ResponseStatus providerResult;
        try
        {
            providerResult = FontProvider2.fetchFonts(
                    context, request, null);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // -1 marks a provider package that could not be found, distinct from -3 for other
            // failures.
            return new FontResult(-1);
        }

        final int statusCode = getStatusCode(providerResult);

        // Any nonzero status returns before building, so a failed fetch caches nothing.
        if (statusCode != 0)
        {
            return new FontResult(statusCode);
        }
        Typeface result = TypefaceBuilder.createFromFonts(context, null, providerResult.getFonts(), style);
        if (result != null)
        {
            typefaceCache.d(key, result);
            return new FontResult(result);
        }
        // A null build result maps to -3 and is not cached, so a later call tries again.
        return new FontResult(-3);
    }

    public static Typeface loadFontAsync(final Context context, final FontRequest request,
                                  final int style, Executor executor, final ResultCallback callback)
    {
        final String key = buildKey(request, style);
        Typeface typeface = (Typeface) typefaceCache.c(key);
        if (typeface != null)
        {
            // Only a cache hit calls back synchronously and returns the typeface; every other path
            // returns null and reports through the callback later.
            callback.onResult(new FontResult(typeface));
            return typeface;
        }

        // Wraps the caller's callback so that a null result reaches it as status -3.
        final Lifecycle replyCallback = new Lifecycle()
        {
            public void deliver(FontResult result)
            {
                if (result == null)
                {
                    result = new FontResult(-3);
                }
                callback.onResult(result);
            }

            @Override
            public void accept(Object result)
            {
                deliver((FontResult) result);
            }
        };
        // Only the first caller for a key creates the pending list and starts a load. Later
        // callers append to that list and return null, sharing the first load's result.
        synchronized (lock)
        {
            ArrayList pendingReply = (ArrayList) pendingReplies.get(key);
            if (pendingReply != null)
            {
                pendingReply.add(replyCallback);
                return null;
            }
            pendingReply = new ArrayList();
            pendingReply.add(replyCallback);
            pendingReplies.put(key, pendingReply);
        }
        // Any Throwable from the load becomes status -3, so waiting callbacks still receive a
        // result.
        Callable fontLoader = new Callable()
        {
            @Override
            public FontResult call()
            {
                try
                {
                    return loadFontInternal(key, context, request, style);
                }
                catch (Throwable t)
                {
                    return new FontResult(-3);
                }
            }
        };

        // A null executor falls back to the shared font executor.
        if (executor == null)
        {
            executor = fontExecutor;
        }
        // The completion handler removes the key's list under the lock, so a request arriving
        // afterwards starts a fresh load instead of joining a finished one.
        ExecutorUtils.execute(executor, fontLoader, new Lifecycle()
        {
            public void deliver(FontResult result)
            {
                ArrayList replies;
                synchronized (lock)
                {
                    replies = (ArrayList) pendingReplies.get(key);
                    if (replies == null)
                    {
                        // If no list remains for the key, nothing is delivered.
                        return;
                    }
                    pendingReplies.remove(key);
                }
                // callbacks run outside the lock
                for (int i = 0; i < replies.size(); ++i)
                {
                    ((Lifecycle) replies.get(i)).accept(result);
                }
            }

            @Override
            public void accept(Object object)
            {
                deliver((FontResult) object);
            }
        });
        return null;
    }

    /**
     * Loads/resolves a Typeface synchronously.
     * @return the loaded Typeface, or null if it could not be loaded in the given timeout
     */
    public static Typeface loadFontSync(final Context context,
                                 final FontRequest request, ResultCallback callback, int style, int timeout) throws IOException
    {
        // On every path that returns normally, the callback is invoked once, including on a cache
        // hit.
        final String key = buildKey(request, style);
        Typeface typeface = (Typeface) typefaceCache.c(key);
        if (typeface != null)
        {
            callback.onResult(new FontResult(typeface));
            return typeface;
        }
        // A timeout of -1 loads on the calling thread with no executor, and an IOException from
        // the load reaches the caller.
        if (timeout == -1)
        {
            FontResult result = loadFontInternal(key, context, request, style);
            callback.onResult(result);
            return result.typeface;
        }
        Callable fontLoader = new Callable() {
            @Override
            public FontResult call() throws IOException
            {
                return loadFontInternal(key, context, request, style);
            }
        };
        // Otherwise the load runs on fontExecutor while this thread waits for it, using the given
        // timeout.
        try
        {
            FontResult result = (FontResult)
                    ExecutorUtils.submit(fontExecutor, fontLoader, timeout);
            callback.onResult(result);
            return result.typeface;
        }
        catch (InterruptedException e)
        {
            // Being interrupted while waiting reports -3 to the callback and returns null.
            callback.onResult(new FontResult(-3));
            return null;
        }
    }
}
