/*
 * Every method passes its arguments unchanged to an inherited ByteUtils helper, so results, null
 * handling and exceptions are those of that helper. Check the target of an alias, not its name,
 * before relying on what it does.
 */
package unnamed;

/**
 * The same helpers as ByteUtils, under the names some callers use.
 */
public class HexUtils extends ByteUtils {

    public static String toHex(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static byte[] fromHex(String hex) {
        return hexToBytes(hex);
    }

    public static String hexOf(String text) {
        return encode(text);
    }

    /**
     * Same as withSeparator with trailing set to false.
     */
    public static String addSeparator(String text, String separator, int size) {
        return insertSeparator(text, separator, size, false);
    }

    public static String withSeparator(String text, String separator, int size, boolean trailing) {
        return insertSeparator(text, separator, size, trailing);
    }

    public static String formatWithSeparator(String text, String separator, int size, boolean trailing) {
        return insertSeparator(text, separator, size, trailing);
    }

    public static String groupWithSeparator(String text, String separator, int size, boolean trailing) {
        return insertSeparator(text, separator, size, trailing);
    }

    public static byte[] slice(byte[] bytes, int offset, int length) {
        return copyBytesRange(bytes, offset, length);
    }

    /**
     * Returns decodeUtf8 of its argument, not a regrouped hex string.
     */
    public static String formatHex(String hex) {
        return decodeUtf8(hex);
    }

    public static String hexToAscii(String hex) {
        return decodeAscii(hex);
    }

    public static <T> T[] concat(T[] first, T[] second) {
        return concatObjectArrays(first, second);
    }

    /**
     * Calls getBit with the same index, so bit numbering follows getBit.
     */
    public static boolean isLockBitSet(byte[] bytes, int index) {
        return getBit(bytes, index);
    }

    public static long toLong(byte[] bytes, boolean littleEndian) {
        return bytesToLong(bytes, littleEndian);
    }
}
