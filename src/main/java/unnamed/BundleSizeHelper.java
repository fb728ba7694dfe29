/*
 * Static wrappers that store a Size or SizeF in a Bundle under a key. The shared instance holds no
 * state.
 */
package unnamed;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

public final class BundleSizeHelper {
   public static final BundleSizeHelper instance = new BundleSizeHelper();

   public static final void putSize(Bundle bundle, String key, Size value) {
      bundle.putSize(key, value);
   }

   public static final void putSizeF(Bundle bundle, String key, SizeF value) {
      bundle.putSizeF(key, value);
   }
}
