/*
 * Static helpers that pull bytes and 4-bit nibbles out of byte arrays, decode BCD and
 * little-endian integers, and turn numeric codes into readable labels. The array readers return a
 * fallback value instead of throwing on null or short input: 0 for most, -1 for getSecondByteLow,
 * readLittleEndian and getValueAtOffset4, and an empty string for the string helpers that take an
 * array. Several describe methods mask their input first, so only the relevant bits choose the
 * label.
 */
package unnamed;

public abstract class CardDataParser {
    public static int getFirstByte(byte[] data) {
        if (data == null || data.length < 1) {
            return 0;
        }
        // & 255 turns the signed byte into 0 to 255, e.g. (byte) 0xF3 gives 243 instead of -13.
        return data[0] & 255;
    }

    public static int getFirstByteHigh(byte[] data) {
        // High nibble of byte 0, e.g. 0xF3 gives 15; null or empty input gives 0.
        return (getFirstByte(data) >> 4) & 15;
    }

    public static int getSecondByte(byte[] data) {
        if (data == null || data.length < 2) {
            return 0;
        }
        return data[1] & 255;
    }

    public static int getSecondByteHigh(byte[] data) {
        return (getSecondByte(data) >> 4) & 15;
    }

    /**
     * Unlike getSecondByteLowNibble, which yields 0, this returns -1 when byte 1 is missing.
     */
    public static int getSecondByteLow(byte[] data) {
        if (data == null || data.length < 2) {
            return -1;
        }
        return data[1] & 15;
    }

    /**
     * Shifting the unsigned value keeps the index within 0 to 15 for negative bytes too, e.g.
     * (byte) 0xAB gives "AB".
     */
    public static String toHex(byte b) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int value = b & 255;
        return "" + hexDigits[value >>> 4] + hexDigits[b & 15];
    }

    /**
     * Each nibble is taken as one digit, e.g. 0x25 gives 25; nothing is checked, so 0x1A gives 20.
     */
    public static int bcdToDecimal(byte bcd) {
        return (((bcd >> 4) & 15) * 10) + (bcd & 15);
    }

    public static int readLittleEndian(byte[] data, int offset, int len) {
        // Returns -1 when the range falls outside the array; otherwise byte offset + i fills bits
        // 8i upward, e.g. {0x10, 0x27, 0x00} gives 0x2710 = 10000.
        if (data == null || offset < 0 || len < 0 || offset + len > data.length) {
            return -1;
        }
        int value = 0;
        for (int i = 0; i < len; i++) {
            value |= (data[offset + i] & 255) << (i << 3);
        }
        return value;
    }

    public static int getKeyNumber(byte[] meta) {
        return getFirstByte(meta) & 15;
    }

    /**
     * Reads a 3-byte little-endian value from bytes 4 to 6, only when at least 7 bytes exist and
     * byte 0 is 0 or 1; otherwise -1.
     */
    public static int getValueAtOffset4(byte[] meta) {
        if (meta == null || meta.length < 7) {
            return -1;
        }
        int pos0 = meta[0] & 255;
        if (pos0 == 0 || pos0 == 1) {
            return readLittleEndian(meta, 4, 3);
        }
        return -1;
    }

    /**
     * True when the high nibble of byte 1 is 14, the same nibble value describeKey labels Free.
     */
    public static boolean isFreeAccess(byte[] meta) {
        return getSecondByteHigh(meta) == 14;
    }

    public static int getSecondByteLowNibble(byte[] meta) {
        return getSecondByte(meta) & 15;
    }

    /**
     * Uses only the low nibble: 14 gives Free, 15 gives Denied, any other n gives "Key n", e.g.
     * 0x23 gives "Key 3".
     */
    public static String describeKey(int keyNum) {
        int nibble = keyNum & 15;
        return nibble == 14 ? "Free" : nibble == 15 ? "Denied" : "Key " + nibble;
    }

    /**
     * Uses the two low bits; value 2 has no name and yields Unknown.
     */
    public static String describeCommMode(int mode) {
        int value = mode & 3;
        return value != 0 ? value != 1 ? value != 3 ? "Unknown" : "Encrypted" : "MACed" : "Plain";
    }

    public static String describeFileType(int type) {
        int pos0 = type & 255;
        switch (pos0) {
            case 0:
                return "Standard Data";
            case 1:
                return "Backup Data";
            case 2:
                return "Value";
            case 3:
                return "Linear Record";
            case 4:
                return "Cyclic Record";
            case 5:
                return "Transaction MAC";
            default:
                // The byte cast keeps the low 8 bits for the hex text, e.g. 6 gives "Unknown
                // (0x06)".
                return "Unknown (0x" + toHex((byte) type) + ")";
        }
    }

    public static String describeAlgorithm(byte[] hist) {
        if (hist == null || hist.length < 2) {
            return "";
        }
        // Only bits 7-6 of byte 1 select the name; the other bits are ignored.
        int pos1 = hist[1] & 192;
        return pos1 != 0 ? pos1 != 64 ? pos1 != 128 ? "Unknown" : "AES" : "3K3DES" : "DES/3DES";
    }

    /**
     * The listed cases fall into default along with unlisted codes, so only seven codes get a
     * size, e.g. 19 gives "512 bytes" and 20 gives "Unknown (0x14)".
     */
    public static String describeMemorySize(byte sizeCode) {
        switch (sizeCode) {
            case 16:
                return "256 bytes";
            case 17:
            case 18:
            case 20:
            case 21:
            case 23:
            case 25:
            case 27:
            case 29:
            case 31:
            case 32:
            default:
                return "Unknown (0x" + toHex(sizeCode) + ")";
            case 19:
                return "512 bytes";
            case 22:
                return "2 KB";
            case 24:
                return "4 KB";
            case 26:
                return "8 KB";
            case 28:
                return "16 KB";
            case 30:
                return "32 KB";
        }
    }

    /**
     * Bytes 3 and 4 as unsigned decimals joined by a dot, e.g. 1 and 2 give "1.2"; fewer than 5
     * bytes give an empty string.
     */
    public static String getVersion(byte[] hist) {
        if (hist == null || hist.length < 5) {
            return "";
        }
        return (hist[3] & 255) + "." + (hist[4] & 255);
    }

    /**
     * Both bytes are read as BCD, and the year is 2000 plus its value, e.g. weekBcd 0x07 gives
     * week 7 and yearBcd 0x05 adds 5 to 2000.
     */
    public static String describeWeekYear(byte weekBcd, byte yearBcd) {
        int week = bcdToDecimal(weekBcd);
        int year = 2000 + bcdToDecimal(yearBcd);
        return "Week " + week + " / " + year;
    }
}
