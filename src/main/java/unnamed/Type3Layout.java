/*
 * Works in two passes: first a base type from the lock bits that cover the page, then a password
 * overlay. The overlay applies to pages 3-38 at or above the start page held in byte 151, and it
 * is driven by bit 7 of byte 152.
 */
package unnamed;

/**
 * Access type of a page of an NTAG212 or MIFARE Ultralight EV1 128-byte dump (the same layout:
 * user pages 4-35, dynamic lock page 36, CFG 0 37, CFG 1 38, PWD 39, PACK 40), in the values the
 * other layouts give: 1 locked, 2 partly locked, 3 writable, 4 password, 5-7 password protected,
 * 0 outside the memory.
 */
public abstract class Type3Layout {

    public static int pageType(byte[] data, int page) {
        int type;
        if (page < 2) {
            type = 1;
        } else if (page < 3) {
            int lockBits = data[10] & 7;
            type = lockBits == 0 ? 3 : lockBits == 7 ? 1 : 2;
        } else if (page < 16) {
            type = ByteUtils.isBitSet(new byte[]{data[10], data[11]}, page) ? 1 : 3;
        } else if (page < 36) {
            // Bytes 144-145 are the first two bytes of page 36; each bit covers two pages, so
            // pages 34 and 35 share bit 9.
            type = ByteUtils.isBitSet(new byte[]{data[144], data[145]}, (page - 16) / 2) ? 1 : 3;
        } else if (page < 37) {
            int lockBits = data[146] & 0x3f;
            type = lockBits == 0 ? 3 : lockBits == 0x3f ? 1 : 2;
        } else if (page < 39) {
            type = ((data[152] >> 6) & 1) == 1 ? 1 : 3;
        } else if (page < 41) {
            type = 4;
        } else {
            type = 0;
        }
        // The mask reads the start page unsigned, so a byte of 0xFF means 255 and no page in this
        // range qualifies.
        if (page >= (data[151] & 0xFF) && page > 2 && page < 39) {
            if (((data[152] >> 7) & 1) == 1) {
                return type == 1 ? 7 : 6;
            }
            if (type != 1) {
                return 5;
            }
        }
        return type;
    }
}
