/*
 * Builds a new table on each call, storing each named constant as a one-byte array.
 */
package unnamed;

import java.util.HashMap;

public abstract class NfcCommands {
    public static HashMap<String, byte[]> commandTable() {
        final HashMap<String, byte[]> hashMap = new HashMap<>();

        hashMap.put("kWriteCMD", new byte[]{33});
        hashMap.put("kFirstUserMemorySector", new byte[]{0});
        hashMap.put("kLastUserMemorySector", new byte[]{63});
        hashMap.put("kBytesPerPage", new byte[]{4});

        return hashMap;
    }
}
