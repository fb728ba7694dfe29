/*
 * Declares a source that returns a list of items and creates an object from a Context.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ItemSource {
    List getItems();

    Object createFor(Context context);
}
