package unnamed;

// ============================================================================
// Pure Functions — No Dependencies
// ============================================================================

public abstract class DesfireDecoder {

    // ========== Serial / NFC Byte Reading Helpers ==========

    /**
     * Returns the first byte of the array, or 0 if the array is null or empty.
     */
    public static int getFirstByte(byte[] data) {
        // An empty or missing array reads as 0, so callers cannot tell it apart from a real 0x00
        // byte.
        if (data == null || data.length < 1)
            return 0;
        // The 0xFF mask keeps the value in 0..255. Without it, a byte such as 0x9C would come back
        // as -100 instead of 156.
        return data[0] & 0xFF;
    }

    /**
     * Returns the upper nibble (bits 7-4) of the first byte as an integer.
     */
    public static int getFirstByteHighNibble(byte[] data) {
        return (getFirstByte(data) >> 4) & 0x0F;
    }

    /**
     * Returns the lower nibble (bits 3-0) of the first byte as an integer.
     */
    public static int getKeyNumber(byte[] data) {
        return getFirstByte(data) & 0x0F;
    }

    /**
     * Returns the second byte of the array, or 0 if the array is null or too short.
     */
    public static int getSecondByte(byte[] data) {
        if (data == null || data.length < 2)
            return 0;
        return data[1] & 0xFF;
    }

    /**
     * Returns the upper nibble (bits 7-4) of the second byte as an integer.
     */
    public static int getSecondByteHighNibble(byte[] data) {
        return (getSecondByte(data) >> 4) & 0x0F;
    }

    /**
     * Returns the lower nibble (bits 3-0) of the second byte as an integer.
     */
    public static int getSecondByteLowNibble(byte[] data) {
        return getSecondByte(data) & 0x0F;
    }

    /**
     * Returns the lower nibble (bits 3-0) of the second byte, or -1 if the array is null or too short.
     */
    public static int getSecondByteLowNibbleOrInvalid(byte[] data) {
        // Returns -1 rather than 0, so a missing second byte is not confused with a real low
        // nibble of 0.
        if (data == null || data.length < 2)
            return -1;
        return data[1] & 0x0F;
    }

    /**
     * True only when the upper nibble of the second byte is 0xE. A null or one-byte array reads as
     * 0 here, so it gives false.
     */
    public static boolean hasFreeAccess(byte[] changeKeyResponseData) {
        int secondByteHigh = getSecondByteHighNibble(changeKeyResponseData);
        return secondByteHigh == 0x0E;
    }

    /**
     * The first byte is the least significant. For example, bytes 00 01 02 give 0x020100 = 131328.
     * A null array, a negative offset or length, or a range past the end gives -1.
     */
    public static int readLittleEndian(byte[] data, int offset, int length) {
        if (data == null || offset < 0 || length < 0 || offset + length > data.length)
            return -1;
        int result = 0;
        for (int i = 0; i < length; i++) {
            result |= (data[offset + i] & 0xFF) << (i * 8);
        }
        return result;
    }

    /**
     * Reads the 3-byte little-endian size at offset 4 for file types 0x00 and 0x01, or returns -1.
     */
    public static int getFileSize(byte[] fileSettingsData) {
        // Needs at least 7 bytes: the file type at index 0 and the 3-byte size at indices 4..6.
        if (fileSettingsData == null || fileSettingsData.length < 7)
            return -1;
        int fileType = fileSettingsData[0] & 0xFF;
        if (fileType != 0x00 && fileType != 0x01) return -1;
        return readLittleEndian(fileSettingsData, 4, 3);
    }

    // ========== Version Response Parsing ==========

    /**
     * Extracts the major and minor version string from a version response.
     * The version bytes are at data[3] (major) and data[4] (minor).
     */
    public static String getVersionString(byte[] data) {
        if (data == null || data.length < 5)
            return "";

        int major = data[3] & 0xFF;
        int minor = data[4] & 0xFF;
        return major + "." + minor;
    }

    // ========== BCD (Binary Coded Decimal) ==========

    /**
     * Decodes a BCD (Binary Coded Decimal) byte.
     * Upper nibble = tens digit, lower nibble = units digit.
     *
     * Example: decodeBcd(0x12) = 12, decodeBcd(0x05) = 5
     */
    public static int decodeBcd(byte b) {
        // Nibbles above 9 are not rejected. For example, 0x1A gives 1*10 + 10 = 20. The mask after
        // the shift undoes sign extension, so 0x99 gives 99.
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }

    /**
     * Formats a BCD week byte and year byte into a display string.
     * Week is stored as BCD, year is stored as (yearOffset - 2000) in BCD.
     *
     * Example: formatWeekYear(0x18, 0x24) → "Week 18 / 2024"
     */
    public static String formatWeekYear(byte weekByte, byte yearByte) {
        int week = decodeBcd(weekByte);
        // With valid BCD input the year is always in 2000..2099.
        int year = 2000 + decodeBcd(yearByte);
        return "Week " + week + " / " + year;
    }

    // ========== Storage Size ==========

    /**
     * Converts a storage size indicator byte into a human-readable string.
     *
     * Protocol values:
     *   0x16 → "2 KB"    0x18 → "4 KB"    0x1A → "8 KB"    0x1C → "16 KB"
     *   0x10 → "256 bytes"  0x13 → "512 bytes"  0x1E → "32 KB"
     */
    public static String describeStorageSize(byte storageSizeByte) {
        switch (storageSizeByte) {
            case 0x16: return "2 KB";
            case 0x18: return "4 KB";
            case 0x1A: return "8 KB";
            case 0x1C: return "16 KB";
            case 0x10: return "256 bytes";
            case 0x13: return "512 bytes";
            case 0x1E: return "32 KB";
            default:   return "Unknown (0x" + toHexByte(storageSizeByte) + ")";
        }
    }

    // ========== Crypto Type ==========

    /**
     * Reads the cryptographic method from bits 7-6 of the second byte.
     *
     * Protocol encoding:
     *   0x00 → DES/3DES   0x40 → 3K3DES   0x80 → AES
     */
    public static String describeCryptoType(byte[] data) {
        if (data == null || data.length < 2)
            return "";
        // The mask keeps bits 7-6 in place, so the cases compare against 0x40 and 0x80, not 1
        // and 2.
        int upperNibble = data[1] & 0xC0;
        switch (upperNibble) {
            case 0x00: return "DES/3DES";
            case 0x40: return "3K3DES";
            case 0x80: return "AES";
            default:   return "Unknown";
        }
    }

    // ========== String Formatting ==========

    /**
     * Returns a byte formatted as a 2-digit uppercase hex string.
     *
     * Example: toHexByte((byte) 0x0F) → "0F"
     */
    public static String toHexByte(byte b) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        // The value is masked before the unsigned shift, so the index stays in 0..15 for negative
        // bytes.
        int high = (b & 0xFF) >>> 4;
        int low = b & 0x0F;
        return new String(new char[]{ hexDigits[high], hexDigits[low] });
    }

    // ========== File Type ==========

    /**
     * Converts a DESFire file type byte to a human-readable name.
     *
     * Protocol values:
     *   0x00 → "Standard Data"   0x01 → "Backup Data"   0x02 → "Value"
     *   0x03 → "Linear Record"   0x04 → "Cyclic Record"  0x05 → "Transaction MAC"
     */
    public static String describeFileType(int fileType) {
        switch (fileType & 0xFF) {
            case 0x00: return "Standard Data";
            case 0x01: return "Backup Data";
            case 0x02: return "Value";
            case 0x03: return "Linear Record";
            case 0x04: return "Cyclic Record";
            case 0x05: return "Transaction MAC";
            // Only the low 8 bits appear in the hex, so 0x1FF shows as "FF".
            default:   return "Unknown (0x" + toHexByte((byte) fileType) + ")";
        }
    }

    /**
     * Converts a key access byte to a human-readable string.
     *
     * Special values: 0x0E → free access, 0x0F → no access (denied).
     * Otherwise returns "Key " followed by the key number.
     */
    public static String describeKeyAccess(int keyAccess) {
        // Only the low nibble counts, so 0x3E also reads as "Free".
        int key = keyAccess & 0x0F;
        if (key == 0x0E) return "Free";
        if (key == 0x0F) return "Denied";
        return "Key " + key;
    }

    // ========== Communication Mode ==========

    /**
     * Converts a communication mode to a human-readable name.
     *
     * Protocol values:
     *   00b → "Plain"   01b → "MACed"   11b → "Encrypted"
     */
    public static String describeCommMode(int commMode) {
        // Only two bits are used, so 0x02 and values like 0x06 give "Unknown".
        switch (commMode & 0x03) {
            case 0x00: return "Plain";
            case 0x01: return "MACed";
            case 0x03: return "Encrypted";
            default:   return "Unknown";
        }
    }
}
