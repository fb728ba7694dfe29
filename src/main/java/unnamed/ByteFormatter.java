package unnamed;

/**
 * Ids on the Type 4 structure screens: an application id as hex, a file id as 0x-prefixed hex.
 */
public abstract class ByteFormatter {

    public static String formatHex(byte[] data) {
        return ByteUtils.bytesToHex(data);
    }

    public static String formatPage(int id) {
        return String.format("0x%02X", id);
    }
}
