/*
 * Holds four containers, each created empty with the instance and never reassigned: two
 * KeyValueMaps, a SparseArray and a LongObjectMap.
 */
package unnamed;

import android.util.SparseArray;

public class ItemStateHolder {
    public final KeyValueMap byName = new KeyValueMap();

    public final SparseArray byId = new SparseArray();

    public final LongObjectMap observers = new LongObjectMap();

    public final KeyValueMap tags = new KeyValueMap();
}
