/*
 * Supplies a table of tag memory constants, each a one-element byte array looked up by name.
 */
package unnamed;

import java.util.HashMap;

public abstract class TagMemoryConstants {

    // Single-byte values keyed by constant name
    public static HashMap getMemoryConstants() {

        // A fresh map is built on every call, so a caller can change its copy without affecting
        // later callers.
        HashMap tagConstants = new HashMap();
        tagConstants.put("kWriteCMD",  new byte[] {0x21});
        tagConstants.put("kFirstUserMemorySector", new byte[] {(byte) 0x00});
        tagConstants.put("kLastUserMemorySector", new byte[] {(byte) 0x3f});
        tagConstants.put("kBytesPerPage", new byte[] {(byte) 0x04});
        return tagConstants;
    }

}
