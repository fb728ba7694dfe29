/*
 * Holds one HashMap, created empty by the constructor and exposed through the final public field
 * entries.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EntryMap {
    public final Map entries;

    public EntryMap() {
        HashMap hashMap = new HashMap();
        this.entries = hashMap;
    }
}
