/*
 * Maps a sector index and its access bytes to a numeric auth state, and builds a map of fixed
 * default parameters.
 */
package unnamed;

import java.util.HashMap;

public abstract class MifareCardHelper {

    /**
     * Byte 67 is read on every call, so arrays shorter than 68 bytes throw. Indexes 0 and 1, and
     * any negative index, give 1. Index 2 maps the low three bits of byte 10: 0 gives 3, 7 gives 1
     * and any other value gives 2, so 0x05 gives 2. Indexes 3 to 15 use the bit that
     * ByteUtils.getBit picks from bytes 10 and 11, and 16 and 17 use bit 6 of byte 68. Indexes 18
     * and 19 give 4, and 20 and up give 0.
     */
    public static int resolveAuthState(byte readAccessCondition[], int sectorIndex) {
        int authState;
        if (sectorIndex < 2) {
            authState = 1;
        } else if (sectorIndex < 3) {
            int C123 = readAccessCondition[10] & 7;
            switch(C123){
                case 0:
                    authState = 3;
                    break;
                case 7:
                    authState = 1;
                    break;
                default:
                    authState = 2;
                    break;
            }
        } else if (sectorIndex < 16) {
            boolean C123 = ByteUtils.getBit(new byte[]{readAccessCondition[10],
                    readAccessCondition[11]},
                    sectorIndex);
            authState = C123 ? 1 : 3;
        } else if (sectorIndex < 18) {
            authState = (readAccessCondition[68] >> 6 & 1) == 1 ? 1 : 3;
        } else if (sectorIndex < 20) {
            authState = 4;
        } else {
            authState = 0;
        }
        // For indices 3..17 the flags in bytes 67 and 68 can override the state
        if (sectorIndex >= (readAccessCondition[0x43] & 0xFF) && sectorIndex > 2 && sectorIndex < 18) {
            // The threshold in byte 67 is read unsigned. With bit 7 of byte 68 set, state 1
            // becomes 7 and other states become 6; otherwise state 1 stays and the rest become 5.
            // For example, index 5 with byte 67 = 4, byte 68 = 0x80 and base state 3 returns 6.
            if ((readAccessCondition[0x44] >> 7 & 1) == 1) {
                return authState == 1 ? 7 : 6;
            } else {
                return authState == 1 ? 1 : 5;
            }
        }
        return authState;
    }

    /**
     * Each call builds new arrays, so a caller may change the returned values without affecting
     * later calls.
     */
    public static HashMap<String, byte[]> createDefaultParams() {
        HashMap<String, byte[]> map = new HashMap<>();
        map.put("kWriteCMD", new byte[]{(byte) 0xA2});
        map.put("kInitialMemoryValues", new byte[]{0x03, 0x00, (byte) 0xFE, 0x00});
        map.put("kFirstUserMemorySector", new byte[]{0x04});
        map.put("kLastUserMemorySector", new byte[]{(byte) 0x0F});
        map.put("kBytesPerPage", new byte[]{0x04});
        map.put("kAuthSector", new byte[]{(byte) 0x10});
        map.put("kPasswordSector", new byte[]{(byte) 0x12});
        map.put("kAuthCMD", new byte[]{0x1B});
        map.put("kDefaultPassword", new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        map.put("kAuthSet", new byte[]{0x04});
        map.put("kAuthUnset", new byte[]{(byte) 0xFF});
        map.put("kDefaultAuth", new byte[]{(byte) 0xFF});
        return map;
    }

}
