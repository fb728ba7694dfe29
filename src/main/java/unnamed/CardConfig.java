/*
 * Returns a new map on each call in which each of the four keys holds a single byte, the layout
 * that writeCardData reads at index zero.
 */
package unnamed;

import java.util.HashMap;

public abstract class CardConfig {
    public static HashMap defaultConfig() {
        HashMap map = new HashMap();
        map.put("kWriteCMD", new byte[]{33});
        map.put("kFirstUserMemorySector", new byte[]{0});
        map.put("kLastUserMemorySector", new byte[]{27});
        map.put("kBytesPerPage", new byte[]{4});
        return map;
    }
}
