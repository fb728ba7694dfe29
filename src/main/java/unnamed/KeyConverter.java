/*
 * Turns a key string into its US-ASCII bytes, passing null through as null; parse only forwards to
 * toBytes.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * A key given as text (the marker written before a value in a tag's data, e.g. the text an NTAG
 * counter mirror follows) as the bytes to look for. Also called KeyCodec.
 */
public abstract class KeyConverter {

    public static byte[] toBytes(String key) {
        return key == null ? null : key.getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] parse(String key) {
        return toBytes(key);
    }
}
