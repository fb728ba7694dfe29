/*
 * Wraps the platform ContentInfo.Builder constructor so callers get a builder for the given clip
 * data and source.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public abstract class ContentInfoBuilders {
    public static ContentInfo.Builder createBuilder(ClipData clipData, int source) {
        return new ContentInfo.Builder(clipData, source);
    }
}
