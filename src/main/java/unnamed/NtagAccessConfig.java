/*
 * Static helpers for NTAG tag configuration. getAccessLevel maps a memory sector number to an
 * access level code using lock and configuration bytes from a page dump. createDefaultKeys builds
 * a name-to-bytes map of commands, page numbers and default values.
 */
package unnamed;

import java.util.HashMap;

public abstract class NtagAccessConfig {

    /**
     * Sectors below 2 keep level 1. Sector 2 reads the low three bits of byte 10: 0 gives 3, 7
     * gives 1, anything else gives 2. Sectors 3–15 test their own bit across bytes 10–11. Sector
     * 40 reads the low six bits of byte 162 the same way. Sectors 41–42 follow bit 6 of byte 168,
     * 43–44 give 4, and 45 and above give 0. Byte 167 is always read, so resUserPages needs at
     * least 168 bytes.
     */
    public static int getAccessLevel(byte[] resUserPages, int memSector){
        int preLevel = 1;
        if (memSector >= 2) {
            if (memSector < 3) {
                switch(resUserPages[10] & 0x07){
                    case 0:
                        preLevel = 3;
                        break;
                    case 7:
                        preLevel = 1;
                        break;
                    default:
                        preLevel = 2;
                        break;
                }
            } else if (memSector < 16) {
                if (HexUtils.isBitSet(new byte[]{resUserPages[10], resUserPages[11]}, memSector))
                    preLevel = 1;
                else
                    preLevel = 3;
            } else if (memSector < 40) {
                // Two sectors share each bit: for example, sector 20 tests bit (20-16)/2 = 2 of
                // bytes 160–161.
                int sector = (memSector-16)/2;
                if (HexUtils.isBitSet(new byte[]{resUserPages[160], resUserPages[160 + 1]}, sector))
                    preLevel = 1;
                else
                    preLevel = 3;
            } else if (memSector >= 41) {
                if(memSector < 43) {
                    if (((resUserPages[168] >> 6) & 0x01) == 1)
                        preLevel = 1;
                    else
                        preLevel = 3;
                } else if(memSector < 45)
                    preLevel = 4;
                else
                    preLevel = 0;
            } else {
                switch(resUserPages[162] & 0x3f){
                    case 0:
                        preLevel = 3;
                        break;
                    case 63:
                        preLevel = 1;
                        break;
                    default:
                        preLevel = 2;
                        break;
                }
            }
        }

        // Adjust the access level by the flags in bytes 167 and 168
        if(memSector >= (resUserPages[167] & 0xff) && memSector > 2 && memSector < 43){
            if(((resUserPages[168] >> 7) & 0x01) == 1)
                // If preLevel is 1, modify it to 7, else to 6
                preLevel = (preLevel == 1?7:6);
            else if(preLevel != 1)
                preLevel = 5;
        }
        return preLevel;
    }

    /**
     * Build the map of tag configuration values, keyed by name.
     */
    public static HashMap<String, byte[]> createDefaultKeys(){
        // Each call builds a new map with new arrays, so a caller that edits an entry does not
        // change later results.
        HashMap<String, byte[]> ntagKeys = new HashMap<>();
        ntagKeys.put("kWriteCMD", new byte[]{(byte) 0xA2});
        ntagKeys.put("kInitialMemoryValues", new byte[]{0x01, 0x03, (byte) 0xA0, 0x0C, 0x34, 0x03, 0x00, (byte) 0xFE});
        // User memory
        ntagKeys.put("kFirstUserMemorySector", new byte[]{0x04});
        ntagKeys.put("kLastUserMemorySector", new byte[]{(byte) 0x27});
        ntagKeys.put("kBytesPerPage", new byte[]{0x04});
        // Auth key
        ntagKeys.put("kAuthSector", new byte[]{(byte) 0x29});
        ntagKeys.put("kPasswordSector", new byte[]{(byte) 0x2B});
        ntagKeys.put("kAuthCMD", new byte[]{0x1B});
        ntagKeys.put("kDefaultPassword", new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        ntagKeys.put("kAuthSet", new byte[]{0x04});
        ntagKeys.put("kAuthUnset", new byte[]{(byte) 0xFF});
        ntagKeys.put("kDefaultAuth", new byte[]{(byte) 0xFF});
        return ntagKeys;
    }

}
