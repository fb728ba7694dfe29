/*
 * Builds a new raw map on each call from four constant names to one-byte arrays; callers look
 * values up by those names, and since the arrays are fresh each time, changing one affects no
 * other call.
 */
package unnamed;

import java.util.HashMap;

public abstract class MifareConstants {
    public static HashMap getConstants() {

        byte[] kWriteCMD = new byte[]{0x21};

        byte[] kFirstUserMemorySector = new byte[]{0x0};
        byte[] kLastUserMemorySector  = new byte[]{0x37};

        byte[] kBytesPerPage     = new byte[]{0x4};

        HashMap result = new HashMap();
        result.put("kWriteCMD",                 kWriteCMD);
        result.put("kFirstUserMemorySector",    kFirstUserMemorySector);
        result.put("kLastUserMemorySector",     kLastUserMemorySector);
        result.put("kBytesPerPage",             kBytesPerPage);
        return result;
    }
}
