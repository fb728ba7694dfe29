/*
 * Reads only the lock bytes at indexes 10 and 11; any page from 16 up gives 0.
 */
package unnamed;

/**
 * Access type of a page of a MIFARE Ultralight dump (16 pages, static lock bytes only): 1 locked,
 * 2 partly locked, 3 writable, 0 outside the memory.
 */
public abstract class Type9Layout {

    public static int pageType(byte[] data, int page) {
        if (page < 2) {
            return 1;
        }
        if (page < 3) {
            int lockBits = data[10] & 7;
            // Three lock bits: 0 is writable, 7 is locked, and any mix, such as 5, is partly
            // locked.
            return lockBits == 0 ? 3 : lockBits == 7 ? 1 : 2;
        }
        if (page < 16) {
            return ByteUtils.isBitSet(new byte[]{data[10], data[11]}, page) ? 1 : 3;
        }
        return 0;
    }
}
