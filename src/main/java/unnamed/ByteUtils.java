package unnamed;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte and hex helpers (HexUtils extends it with the names some callers use). Hex text is upper
 * case with no separator unless a separator is inserted.
 */
public class ByteUtils {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex of the bytes; null gives "". */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /** Hex text to bytes; null for null, odd length or a non-hex character. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    public static boolean isHexWord(String text) {
        return text != null && !text.isEmpty() && hexToBytes(text) != null;
    }

    /** Puts the separator between groups of size characters: ("04A2B3", ":", 2) gives "04:A2:B3". */
    public static String insertSeparator(String text, String separator, int size) {
        return insertSeparator(text, separator, size, false);
    }

    /** As above; with trailing set the separator also follows the last group. */
    public static String insertSeparator(String text, String separator, int size, boolean trailing) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i += size) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(text, i, Math.min(text.length(), i + size));
        }
        if (trailing && sb.length() > 0) {
            sb.append(separator);
        }
        return sb.toString();
    }

    public static String chunkWithSeparator(String text, String separator, int size) {
        return insertSeparator(text, separator, size, false);
    }

    /** length bytes from offset. */
    public static byte[] copyBytesRange(byte[] bytes, int offset, int length) {
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        return concatBytes(first, second);
    }

    public static <T> T[] concatObjectArrays(T[] first, T[] second) {
        T[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /** Hex text decoded as UTF-8. */
    public static String decodeUtf8(String hex) {
        byte[] bytes = hexToBytes(hex);
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Hex text as ASCII; a byte outside 0x20-0x7E shows as '.'. */
    public static String decodeAscii(String hex) {
        byte[] bytes = hexToBytes(hex);
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
        }
        return sb.toString();
    }

    /** Bit index of the bytes, byte index / 8 and bit index % 8 (lock bytes). */
    public static boolean getBit(byte[] bytes, int index) {
        int byteIndex = index / 8;
        if (bytes == null || index < 0 || byteIndex >= bytes.length) {
            return false;
        }
        return ((bytes[byteIndex] >> (index % 8)) & 1) == 1;
    }

    public static boolean isBitSet(byte[] bytes, int index) {
        return getBit(bytes, index);
    }

    public static long bytesToLong(byte[] bytes, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[littleEndian ? bytes.length - 1 - i : i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /** Two bytes, big-endian, as an unsigned value. */
    public static int bytesToShort(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    public static int indexOfByte(byte[] bytes, byte value) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == value) {
                return i;
            }
        }
        return -1;
    }

    // --- text encodings used by the task screens (the text's UTF-8 bytes as hex) --------------

    public static String encode(String text) {
        return text == null ? "" : bytesToHex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String binaryToDecimal(String text) {
        return encode(text);
    }

    public static String binaryToHex(String text) {
        return encode(text);
    }

    public static String hash(String text) {
        return encode(text);
    }

    public static String getQueryParameter2(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static float celsiusToFahrenheit(int celsius) {
        return celsius * 9f / 5f + 32f;
    }

    public static float roundToOneDecimal(float value) {
        return Math.round(value * 10f) / 10f;
    }
}
