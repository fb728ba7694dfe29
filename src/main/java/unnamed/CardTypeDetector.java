/*
 * Holds a blank card settings map and a classifier that turns a length and a byte array into a
 * small integer code. The code is first picked by length band from fixed positions in data. It may
 * then be replaced by 5, 6 or 7.
 */
package unnamed;

import java.util.HashMap;

public abstract class CardTypeDetector {

    /**
     * Every value is an empty array, so reading index zero of an entry, as writeCardData does,
     * throws, and that method then returns -1.
     */
    public static HashMap emptyConfig() {
        HashMap map = new HashMap();
        map.put("kWriteCMD", new byte[0]);
        map.put("kInitialMemoryValues", new byte[0]);
        map.put("kFirstUserMemorySector", new byte[0]);
        map.put("kLastUserMemorySector", new byte[0]);
        map.put("kBytesPerPage", new byte[0]);
        map.put("kAuthSector", new byte[0]);
        map.put("kPasswordSector", new byte[0]);
        map.put("kAuthCMD", new byte[0]);
        map.put("kDefaultPassword", new byte[0]);
        map.put("kAuthSet", new byte[0]);
        map.put("kAuthUnset", new byte[0]);
        map.put("kDefaultAuth", new byte[0]);
        return map;
    }
    
    /**
     * data must reach index 167, which is read for every length. Lengths of 41 and 42 also read
     * index 168.
     */
    public static int detectType(byte[] data, int length) {
        int type;
        if (length < 2) {
            type = 1;
        } else if (length < 3) {
            int tag = data[10] & 7;
            if (tag == 0) {
                type = 3;
            } else if (tag != 7) {
                type = 2;
            } else {
                type = 1;
            }
        } else if (length < 16) {
            if (ByteUtils.getBit(new byte[]{data[10], data[11]}, length)) {
                type = 1;
            } else {
                type = 3;
            }
        } else if (length < 40) {
            // Example: length 20 tests bit (20 - 16) / 2 = 2 of the pair built from indexes 160
            // and 161.
            if (ByteUtils.getBit(new byte[]{data[160], data[161]}, (length - 16) / 2)) {
                type = 1;
            } else {
                type = 3;
            }
        } else if (length >= 41) {
            if (length < 43) {
                if (((data[168] >> 6) & 1) == 1) {
                    type = 1;
                } else {
                    type = 3;
                }
            } else if (length < 45) {
                type = 4;
            } else {
                type = 0;
            }
        } else {
            int tag2 = data[162] & 63;
            if (tag2 == 0) {
                type = 3;
            } else if (tag2 != 63) {
                type = 2;
            } else {
                type = 1;
            }
        }
        // The override applies only to lengths 3 to 42 that are at least the unsigned byte at
        // index 167. Example: that byte is 30, length is 35 and bit 7 of index 168 is set, so type
        // 1 becomes 7 and any other type becomes 6.
        if ((length >= (data[167] & 0xFF)) && length > 2 && length < 43) {
            if (((data[168] >> 7) & 1) == 1) {
                return type == 1 ? 7 : 6;
            }
            if (type != 1) {
                return 5;
            }
        }
        return type;
    }
}
