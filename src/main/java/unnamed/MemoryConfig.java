/*
 * Builds a lookup of four fixed byte settings. Each one is stored as a one-element byte array
 * keyed by its constant's name.
 */
package unnamed;

import java.util.HashMap;

public abstract class MemoryConfig {


    private static final byte kWriteCMD= (byte) 0x21 ;
    private static final byte kFirstUserMemorySector=(byte) 0x00;
    private static final byte kLastUserMemorySector =(byte) 0x1B ;
    private static final byte kBytesPerPage=(byte) 0x04;

    /**
     * Each call returns a new raw HashMap with fresh arrays, so callers may change entries without
     * affecting later results.
     */
    public static HashMap getDefaults() {
        HashMap defaults = new HashMap();
        defaults.put("kWriteCMD",new byte[]{kWriteCMD});
        defaults.put("kFirstUserMemorySector",new byte[]{kFirstUserMemorySector});
        defaults.put("kLastUserMemorySector",new byte[]{kLastUserMemorySector});
        defaults.put("kBytesPerPage",new byte[]{kBytesPerPage});
        return defaults;
    }


}
