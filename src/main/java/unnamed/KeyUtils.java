/*
 * Scans data for the first byte-for-byte match of key, then reads up to six hex digits after it
 * into an int.
 */
package unnamed;

/**
 * Reads the number written right after a key in a tag's data: the ASCII hex digits following the
 * key's first occurrence (at most 6, as an NTAG counter mirror writes them). -1 when the key or
 * the digits are missing. Also called CounterCodec.decodeCounter.
 */
public abstract class KeyUtils {

    public static int findKeyNumber(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return -1;
        }
        // The bound keeps the whole key inside data, so a key longer than data never matches.
        for (int i = 0; i + key.length <= data.length; i++) {
            boolean match = true;
            for (int j = 0; j < key.length && match; j++) {
                match = data[i + j] == key[j];
            }
            if (match) {
                int value = 0;
                int digits = 0;
                // Reading stops at a non-hex byte, the end of data or six digits; e.g. key "C="
                // followed by "1A3z" gives 0x1A3 = 419. Six digits at most, 0xFFFFFF, always fit
                // in an int.
                for (int k = i + key.length; k < data.length && digits < 6; k++, digits++) {
                    int digit = Character.digit((char) (data[k] & 0xFF), 16);
                    if (digit < 0) {
                        break;
                    }
                    value = (value << 4) | digit;
                }
                // Only the first match counts: if no hex digit follows it, the result is -1 even
                // when a later match has digits.
                return digits == 0 ? -1 : value;
            }
        }
        return -1;
    }

    public static int deriveValue(byte[] data, byte[] key) {
        return findKeyNumber(data, key);
    }
}
