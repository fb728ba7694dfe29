/*
 * Maps each index i of a byte dump to a small integer code by reading fixed offsets (10, 11, 160,
 * 161, 168, 172), and supplies a table of fixed parameters. getParams builds a new map and new
 * arrays on every call, so a caller that changes them does not affect later calls.
 */
package unnamed;

import java.util.HashMap;

public abstract class CardInfo {
    public static int detectVersion(byte[] data, int i) {
        int result;
        // Indices below 2 always get 1. Every other index starts at 3, which is kept when no test
        // below changes it.
        if (i >= 2) {
            result = 3;
            if (i < 3) {
                // Uses the low three bits of byte 10: 0 keeps 3, all three set gives 1, and any
                // other mix gives 2.
                int bits = data[10] & 7;
                if (bits != 0) {
                    if (bits == 7) {
                        result = 1;
                    } else {
                        result = 2;
                    }
                }
            } else if (i < 16) {
                if (ByteUtils.getBit(new byte[]{data[10], data[11]}, i)) {
                    result = 1;
                }
            } else if (i < 40) {
                // Indices 16 to 39 map, in groups of four, to bit positions 1, 2, 3, 5, 6 and 7 of
                // bytes 160–161. For example, i = 21 tests position 2 and yields 1 if that bit is
                // set, else 3.
                int bitIndex;
                switch (i) {
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        bitIndex = 1;
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        bitIndex = 2;
                        break;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        bitIndex = 3;
                        break;
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        bitIndex = 5;
                        break;
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                        bitIndex = 6;
                        break;
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                        bitIndex = 7;
                        break;
                    default:
                        bitIndex = 0;
                        break;
                }
                if (ByteUtils.getBit(new byte[]{data[160], data[161]}, bitIndex)) {
                    result = 1;
                }
            } else if (i >= 41) {
                // Index 41 tests the low bit of byte 161. Indices 42 and 43 keep 3, and 44 upward
                // get 0.
                if (i < 42) {
                    if ((data[161] & 1) == 1) {
                        result = 1;
                    }
                } else if (i >= 44) {
                    result = 0;
                }
            } else {
                // Reached only for i = 40: both bytes equal to -1 (0xFF) give 1, any other nonzero
                // content gives 2, and both zero keeps 3.
                if (data[160] == -1 && data[161] == -1) {
                    result = 1;
                } else if (data[160] != 0 || data[161] != 0) {
                    result = 2;
                }
            }
        } else {
            result = 1;
        }
        // Overrides apply only for i from 3 to 43 and from AUTH0 (data[168]) on; 48 turns them off.
        if (i >= (data[168] & 0xFF) && i > 2 && i < 44) {
            // With byte 172 zero, 1 becomes 7 and every other code becomes 6. Otherwise only codes
            // other than 1 change, to 5; for example, a base 3 at i = 20 returns 5 once the
            // override applies.
            if (data[172] == 0) {
                return result == 1 ? 7 : 6;
            }
            if (result != 1) {
                return 5;
            }
        }
        return result;
    }

    public static HashMap getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("kWriteCMD", new byte[]{-94});
        hashMap.put("kInitialMemoryValues", new byte[]{3, 3, 0, 0, 0, 0, 0, 0});
        hashMap.put("kFirstUserMemorySector", new byte[]{4});
        hashMap.put("kLastUserMemorySector", new byte[]{39});
        hashMap.put("kBytesPerPage", new byte[]{4});
        return hashMap;
    }
}
