/*
 * Maps a page number to an access type by reading lock and configuration bytes straight from a
 * full dump, four bytes per page.
 */
package unnamed;

/**
 * Access type of a page of an NTAG215 dump (user pages 4-129, dynamic lock page 130, CFG 0 131,
 * CFG 1 132, PWD 133, PACK 134), in the values the other layouts give: 1 locked, 2 partly locked,
 * 3 writable, 4 password, 5-7 password protected, 0 outside the memory.
 */
public abstract class Ntag215Layout {

    /**
     * The dump must reach at least byte 528, or indexing throws. Pages 0-1 are always 1. Pages
     * 16-129 share one lock bit per 16 pages, so page 40 uses bit (40-16)/16 = 1.
     */
    public static int pageType(byte[] data, int page) {
        int type;
        if (page < 2) {
            type = 1;
        } else if (page < 3) {
            int lockBits = data[10] & 7;
            type = lockBits == 0 ? 3 : lockBits == 7 ? 1 : 2;
        } else if (page < 16) {
            type = ByteUtils.isBitSet(new byte[]{data[10], data[11]}, page) ? 1 : 3;
        } else if (page < 130) {
            type = ByteUtils.isBitSet(new byte[]{data[520], data[521]}, (page - 16) / 16) ? 1 : 3;
        } else if (page < 131) {
            int lockBits = data[522] & 0x3f;
            type = lockBits == 0 ? 3 : lockBits == 0x3f ? 1 : 2;
        } else if (page < 133) {
            type = ((data[528] >> 6) & 1) == 1 ? 1 : 3;
        } else if (page < 135) {
            type = 4;
        } else {
            type = 0;
        }
        // Pages from the number in byte 527 up to 132, and past page 2, count as protected. With
        // bit 7 of byte 528 set they give 7 if locked and 6 otherwise; without it, unlocked pages
        // give 5 and locked ones keep 1.
        if (page >= (data[527] & 0xFF) && page > 2 && page < 133) {
            if (((data[528] >> 7) & 1) == 1) {
                return type == 1 ? 7 : 6;
            }
            if (type != 1) {
                return 5;
            }
        }
        return type;
    }
}
