package unnamed;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

/**
 * The Bundle size setters (BundleUtils.toBundle).
 */
public abstract class BundleApi21Impl {

    public static void putSize(Bundle bundle, String key, Size value) {
        bundle.putSize(key, value);
    }

    public static void putSizeF(Bundle bundle, String key, SizeF value) {
        bundle.putSizeF(key, value);
    }
}
