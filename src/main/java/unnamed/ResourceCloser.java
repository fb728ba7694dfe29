/*
 * Releases an Android or Java resource by picking the call its type needs: close for
 * AutoCloseable, ExecutorServices.close for executors, recycle for TypedArray and release for the
 * media, DRM and content provider clients. Any other type, null included, goes to
 * Preconditions.throwIllegalArgument, and any Throwable raised is rethrown unchanged.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class ResourceCloser {
    public static void closeQuietly(Object obj) throws IOException {
        try {
            // Checked first, so a type that is also AutoCloseable is closed rather than recycled
            // or released.
            if (obj instanceof AutoCloseable) {
                ((AutoCloseable)obj).close();
            } else if (obj instanceof ExecutorService) {
                ExecutorServices.close((ExecutorService)obj);
            } else if (obj instanceof TypedArray) {
                ((TypedArray)obj).recycle();
            } else if (obj instanceof MediaMetadataRetriever) {
                ((MediaMetadataRetriever)obj).release();
            } else if (obj instanceof MediaDrm) {
                ((MediaDrm)obj).release();
            } else if (obj instanceof DrmManagerClient) {
                ((DrmManagerClient)obj).release();
            } else if (obj instanceof ContentProviderClient) {
                ((ContentProviderClient)obj).release();
            } else {
                Preconditions.throwIllegalArgument(obj);
            }
        } catch (Throwable th) {
            // rethrowUnchecked never returns; the throw here only satisfies the compiler, and the
            // original Throwable escapes without wrapping even when checked.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows the original exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
