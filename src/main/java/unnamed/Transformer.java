/*
 * Maps one ContentInfoCompat to another through a single apply method.
 */
package unnamed;

import androidx.core.view.ContentInfoCompat;

public interface Transformer {
    ContentInfoCompat apply(ContentInfoCompat contentInfo2);
}
