/*
 * Creates a new mutable map of named single-byte settings for NFC tag writes on every call, so
 * callers may change it safely.
 */
package unnamed;

import java.util.HashMap;

public abstract class NfcCommandDefaults {
    public static HashMap createDefaults() {
        HashMap hashMap = new HashMap();
        hashMap.put("kWriteCMD", new byte[]{33});
        hashMap.put("kFirstUserMemorySector", new byte[]{0});
        hashMap.put("kLastUserMemorySector", new byte[]{51});
        hashMap.put("kBytesPerPage", new byte[]{4});
        return hashMap;
    }
}
