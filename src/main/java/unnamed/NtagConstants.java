/*
 * Each call builds a new map holding new one-byte arrays, so a caller that changes the arrays it
 * gets does not affect later calls.
 */
package unnamed;

import java.util.HashMap;

public abstract class NtagConstants {

    /**
     * Returns the tag command constants map
     */
    public static HashMap getCommandMap() {
        HashMap<String, byte[]> buffer = new HashMap<>();

        buffer.put("kWriteCMD", new byte[]{(byte) 0x21});
        buffer.put("kFirstUserMemorySector", new byte[]{(byte) 0x00});
        buffer.put("kLastUserMemorySector", new byte[]{(byte) 0x4F});
        buffer.put("kBytesPerPage", new byte[]{(byte) 0x04});

        return buffer;
    }
}
