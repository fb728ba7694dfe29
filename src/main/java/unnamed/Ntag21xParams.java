/*
 * Builds a new map of parameter names to one-byte arrays on each call, so callers may change the
 * result without affecting later calls.
 */
package unnamed;

import java.util.HashMap;

public abstract class Ntag21xParams {
    public static HashMap<String, byte[]> createDefaults() {
        HashMap<String, byte[]> defaults = new HashMap<String, byte[]>();
        defaults.put("kWriteCMD", new byte[]{(byte) 0x21});
        defaults.put("kFirstUserMemorySector", new byte[]{0x00});
        defaults.put("kLastUserMemorySector", new byte[]{0x33});
        defaults.put("kBytesPerPage", new byte[]{0x04});
        return defaults;
    }
}
