/*
 * Reads page 3 of a Type 2 tag over NfcA and derives its NDEF memory size, returning -1 when there
 * is no io, the connect fails, or the answer is short.
 */
package unnamed;

/**
 * Size of a Type 2 tag's NDEF memory, from its capability container (page 3): byte 2 times 8.
 */
public abstract class TagMemory {

    /** The size in bytes, -1 when the capability container cannot be read. */
    public static int getSize(NfcIoHelper io) {
        if (io == null || !io.connectNfcA()) {
            return -1;
        }
        // 0x30 reads from page 3; only the first 4 bytes, the capability container, are used.
        byte[] cc = io.readNfcA(new byte[]{0x30, 0x03});
        if (cc == null || cc.length < 4) {
            return -1;
        }
        // Read unsigned, so 0x6D gives 109 * 8 = 872 bytes instead of a negative size.
        return (cc[2] & 0xFF) * 8;
    }
}
