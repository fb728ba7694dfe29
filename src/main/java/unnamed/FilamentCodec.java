/*
 * Converts between a FieldValues map and a fixed byte layout for filament data. decodeFilament
 * reads UTF-8 strings, four-byte colors, big-endian unsigned integers and scaled numbers at fixed
 * offsets into named string entries. encodeFilament writes the same fields back into a new
 * 224-byte buffer, using the same offsets and scales. Decoding omits any field that reads as zero
 * or empty, and encoding leaves the bytes of missing keys at zero, so absent and zero values
 * cannot be told apart after a round trip. The static helpers below do the byte-level reading and
 * writing for both directions.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

public abstract class FilamentCodec {

    /**
     * A null buffer gives an empty map. A short buffer is tolerated because each reader returns
     * empty or zero when its range runs past the end, so those fields are simply left out.
     */
    public static FieldValues decodeFilament(byte[] buf) {
        FieldValues vals = new FieldValues();
        if (buf == null) {
            return vals;
        }
        putIfNotEmpty(vals, "materialType", readString(buf, 2, 5));
        putIfNotEmpty(vals, "materialMod", readString(buf, 7, 5));
        putIfNotEmpty(vals, "brand", readString(buf, 12, 16));
        putIfNotEmpty(vals, "colorName", readString(buf, 28, 32));
        readColor(vals, "colorHex", buf, 60);
        readColor(vals, "color2", buf, 64);
        readColor(vals, "color3", buf, 68);
        readColor(vals, "color4", buf, 72);
        putIfNotEmpty(vals, "serial", readString(buf, 76, 32));
        putIfNotEmpty(vals, "sku", readString(buf, 108, 16));
        // The six bytes at 124 to 129 are read big-endian, and zero means the field is absent.
        long gtin = readUnsigned(buf, 124, 6);
        if (gtin != 0) {
            vals.put("gtin", String.valueOf(gtin));
        }
        // A date is stored only when every part is in range, and it is formatted as zero-padded
        // year-month-day. The day is not checked against the month's length.
        long year = readUnsigned(buf, 132, 2);
        long month = readUnsigned(buf, 134, 1);
        long day = readUnsigned(buf, 135, 1);
        if (year > 0 && year <= 9999 && month >= 1 && month <= 12 && day >= 1 && day <= 31) {
            vals.put("mfgDate", String.format(Locale.US, "%04d-%02d-%02d",
                new Object[]{Long.valueOf(year), Long.valueOf(month), Long.valueOf(day)}));
        }
        long hour = readUnsigned(buf, 136, 1);
        long minute = readUnsigned(buf, 137, 1);
        long second = readUnsigned(buf, 138, 1);
        // An all-zero time counts as unset. Seconds are added only when nonzero, so hour 9, minute
        // 5, second 0 decodes as "09:05".
        if ((hour != 0 || minute != 0 || second != 0) && hour <= 23 && minute <= 59 && second <= 59) {
            String time = String.format(Locale.US, "%02d:%02d", new Object[]{Long.valueOf(hour), Long.valueOf(minute)});
            if (second > 0) {
                time = time + String.format(Locale.US, ":%02d", new Object[]{Long.valueOf(second)});
            }
            vals.put("mfgTime", time);
        }
        // Each scaled field holds an unsigned count that is multiplied by the scale, e.g. diameter
        // bytes 06 D6 are 1750, and 1750 × 0.001 gives 1.75. Temperatures use steps of 5, so a
        // byte of 42 reads as 210.
        readScaledField(vals, "diameter", buf, 140, 2, 0.001);
        readScaledField(vals, "tolerance", buf, 142, 1, 0.01);
        readScaledField(vals, "nozzleMin", buf, 143, 1, 0.1);
        readScaledField(vals, "printTempTarget", buf, 144, 1, 5.0);
        readScaledField(vals, "printTempMin", buf, 145, 1, 5.0);
        readScaledField(vals, "printTempMax", buf, 146, 1, 5.0);
        readScaledField(vals, "chamberTemp", buf, 147, 1, 5.0);
        readScaledField(vals, "bedTempTarget", buf, 148, 1, 5.0);
        readScaledField(vals, "bedTempMin", buf, 149, 1, 5.0);
        readScaledField(vals, "bedTempMax", buf, 150, 1, 5.0);
        readScaledField(vals, "vsoTarget", buf, 151, 1, 1.0);
        readScaledField(vals, "vsoMin", buf, 152, 1, 1.0);
        readScaledField(vals, "vsoMax", buf, 153, 1, 1.0);
        readScaledField(vals, "dryingTemp", buf, 154, 1, 5.0);
        readScaledField(vals, "dryingTime", buf, 155, 1, 1.0);
        readScaledField(vals, "density", buf, 156, 2, 0.001);
        readScaledField(vals, "weight", buf, 158, 2, 1.0);
        readScaledField(vals, "spoolWeight", buf, 160, 2, 1.0);
        readScaledField(vals, "lengthMeasured", buf, 162, 2, 1.0);
        readScaledField(vals, "weightMeasured", buf, 164, 2, 1.0);
        readScaledField(vals, "coreDiameter", buf, 166, 1, 1.0);
        readScaledField(vals, "td", buf, 167, 1, 0.1);
        readScaledField(vals, "mfiTemp", buf, 168, 1, 5.0);
        readScaledField(vals, "mfiLoad", buf, 169, 1, 0.01);
        readScaledField(vals, "mfiValue", buf, 170, 1, 1.0);
        // The URL is read as UTF-8 here, but encodeFilament writes it as ASCII only.
        putIfNotEmpty(vals, "dataUrl", readString(buf, 184, 32));
        return vals;
    }

    /**
     * Starts from an all-zero buffer, so every key the map lacks leaves zeros, which
     * decodeFilament reads as absent.
     */
    public static byte[] encodeFilament(FieldValues vals) {
        byte[] buf = new byte[224];
        // A fixed two-byte value is stamped at offset 0. decodeFilament does not read these bytes.
        writeUnsigned(buf, 0, 2, 2001L);
        writeString(buf, 2, 5, vals.getString("materialType"));
        writeString(buf, 7, 5, vals.getString("materialMod"));
        writeString(buf, 12, 16, vals.getString("brand"));
        writeString(buf, 28, 32, vals.getString("colorName"));
        writeColor(buf, 60, vals.getColorBytes("colorHex"));
        writeColor(buf, 64, vals.getColorBytes("color2"));
        writeColor(buf, 68, vals.getColorBytes("color3"));
        writeColor(buf, 72, vals.getColorBytes("color4"));
        writeString(buf, 76, 32, vals.getString("serial"));
        writeString(buf, 108, 16, vals.getString("sku"));
        // Non-digits are stripped first. Strings longer than 18 digits are skipped so that
        // parseLong cannot overflow. The cap 281474976710655 is 2^48 − 1, the largest value six
        // bytes can hold, so larger numbers are dropped rather than truncated.
        String gtinStr = digitsOnly(vals.getString("gtin"));
        if (!gtinStr.isEmpty() && gtinStr.length() <= 18) {
            try {
                long gtinVal = Long.parseLong(gtinStr);
                if (gtinVal <= 281474976710655L) {
                    writeUnsigned(buf, 124, 6, gtinVal);
                }
            } catch (NumberFormatException unused) {
            }
        }
        // Encoding needs a year of at least 1970, while decoding accepts any year from 1 to 9999,
        // so an earlier year decodes but is not written back.
        int[] date = parseMfgDate(vals.getString("mfgDate"));
        if (date != null) {
            writeUnsigned(buf, 132, 2, date[0]);
            buf[134] = (byte) date[1];
            buf[135] = (byte) date[2];
        }
        String timeStr = vals.getString("mfgTime");
        if (!timeStr.isEmpty()) {
            // Hour and minute are written only when both are valid. A bad seconds part is dropped
            // without rejecting the rest. A time of 00:00 writes zeros, which decode as unset.
            String[] parts = timeStr.split(":");
            if (parts.length >= 2) {
                Integer hour = parseIntOrNull(parts[0]);
                Integer minute = parseIntOrNull(parts[1]);
                if (hour != null && minute != null && hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                    buf[136] = (byte) hour.intValue();
                    buf[137] = (byte) minute.intValue();
                    if (parts.length >= 3) {
                        Integer second = parseIntOrNull(parts[2]);
                        if (second != null && second >= 0 && second <= 59) {
                            buf[138] = (byte) second.intValue();
                        }
                    }
                }
            }
        }
        // Each value is divided by its scale and clamped to the field's maximum through
        // ConversionUtils.divideClamped, e.g. a diameter of 1.75 / 0.001 gives 1750. Fractional
        // fields go through getDouble and whole-number fields through getLong.
        writeDoubleField(buf, 140, 2, vals, "diameter", 0.001, 65535L);
        writeDoubleField(buf, 142, 1, vals, "tolerance", 0.01, 255L);
        writeDoubleField(buf, 143, 1, vals, "nozzleMin", 0.1, 255L);
        writeLongField(buf, 144, 1, vals, "printTempTarget", 5.0, 255L);
        writeLongField(buf, 145, 1, vals, "printTempMin", 5.0, 255L);
        writeLongField(buf, 146, 1, vals, "printTempMax", 5.0, 255L);
        writeLongField(buf, 147, 1, vals, "chamberTemp", 5.0, 255L);
        writeLongField(buf, 148, 1, vals, "bedTempTarget", 5.0, 255L);
        writeLongField(buf, 149, 1, vals, "bedTempMin", 5.0, 255L);
        writeLongField(buf, 150, 1, vals, "bedTempMax", 5.0, 255L);
        writeLongField(buf, 151, 1, vals, "vsoTarget", 1.0, 255L);
        writeLongField(buf, 152, 1, vals, "vsoMin", 1.0, 255L);
        writeLongField(buf, 153, 1, vals, "vsoMax", 1.0, 255L);
        writeLongField(buf, 154, 1, vals, "dryingTemp", 5.0, 255L);
        writeLongField(buf, 155, 1, vals, "dryingTime", 1.0, 255L);
        writeDoubleField(buf, 156, 2, vals, "density", 0.001, 65535L);
        writeLongField(buf, 158, 2, vals, "weight", 1.0, 65535L);
        writeLongField(buf, 160, 2, vals, "spoolWeight", 1.0, 65535L);
        writeLongField(buf, 162, 2, vals, "lengthMeasured", 1.0, 65535L);
        writeLongField(buf, 164, 2, vals, "weightMeasured", 1.0, 65535L);
        writeLongField(buf, 166, 1, vals, "coreDiameter", 1.0, 255L);
        writeDoubleField(buf, 167, 1, vals, "td", 0.1, 255L);
        writeLongField(buf, 168, 1, vals, "mfiTemp", 5.0, 255L);
        // mfiLoad is multiplied by 1000 and then divided by 10, a net factor of 100 that matches
        // the 0.01 scale used when decoding, e.g. 2.16 maps to about 216.
        Double mfiLoad = vals.getDouble("mfiLoad");
        if (mfiLoad != null) {
            writeUnsigned(buf, 169, 1, ConversionUtils.divideClamped(mfiLoad * 1000.0, 10.0, 255L));
        }
        writeLongField(buf, 170, 1, vals, "mfiValue", 1.0, 255L);
        // Non-ASCII characters are removed before writing, unlike the UTF-8 string fields.
        writeAsciiString(buf, 184, 32, vals.getString("dataUrl"));
        return buf;
    }

    /**
     * Keeps only the characters 0 to 9, so "12-34 5" becomes "12345". An empty input gives an
     * empty result, and the argument must not be null.
     */
    public static String digitsOnly(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Expects three hyphen-separated parts, each trimmed before parsing. Any other shape, or any
     * part out of range, returns null.
     */
    public static int[] parseMfgDate(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        String[] parts = s.split("-");
        if (parts.length != 3) {
            return null;
        }
        Integer year = parseIntOrNull(parts[0]);
        Integer month = parseIntOrNull(parts[1]);
        Integer day = parseIntOrNull(parts[2]);
        if (year == null || month == null || day == null || year < 1970 || year > 9999 || month < 1 || month > 12 || day < 1 || day > 31) {
            return null;
        }
        return new int[]{year, month, day};
    }

    /**
     * Returns null instead of throwing when the trimmed text is not an int, e.g. " 7 " gives 7 and
     * "7a" gives null.
     */
    public static Integer parseIntOrNull(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException unused) {
            return null;
        }
    }

    /**
     * Trailing zero bytes are padding and are trimmed before UTF-8 decoding, so an all-zero field
     * reads as empty. A range past the end, or a null decode result, also gives an empty string.
     */
    public static String readString(byte[] buffer, int offset, int length) {
        if (offset + length > buffer.length) {
            return "";
        }
        int end = offset + length;
        while (end > offset && buffer[end - 1] == 0) {
            end--;
        }
        if (end == offset) {
            return "";
        }
        String result = ConversionUtils.decodeUtf8(Arrays.copyOfRange(buffer, offset, end));
        return result != null ? result : "";
    }

    /**
     * Reads big-endian, e.g. bytes 01 02 give 258. A range past the end returns 0, the same as a
     * stored zero.
     */
    public static long readUnsigned(byte[] buffer, int offset, int length) {
        if (offset + length > buffer.length) {
            return 0;
        }
        long result = 0;
        for (int i = 0; i < length; i++) {
            result = (result << 8) | (buffer[offset + i] & 255);
        }
        return result;
    }

    /**
     * An all-zero color counts as unset and is skipped. Otherwise the four bytes are formatted by
     * ConversionUtils.formatBytes, and a null result is not stored.
     */
    public static void readColor(FieldValues vals, String key, byte[] buf, int offset) {
        if (offset + 4 > buf.length) {
            return;
        }
        byte[] color = Arrays.copyOfRange(buf, offset, offset + 4);
        if (color[0] == 0 && color[1] == 0 && color[2] == 0 && color[3] == 0) {
            return;
        }
        String hex = ConversionUtils.formatBytes(color);
        if (hex != null) {
            vals.put(key, hex);
        }
    }

    public static void readScaledField(FieldValues vals, String key, byte[] buf, int offset, int len, double scale) {
        long val = readUnsigned(buf, offset, len);
        if (val != 0) {
            vals.put(key, ConversionUtils.formatDouble(val * scale));
        }
    }

    public static void putIfNotEmpty(FieldValues vals, String key, String value) {
        if (!value.isEmpty()) {
            vals.put(key, value);
        }
    }

    /**
     * Writes the lowest length bytes of value big-endian and drops any higher bits, e.g. 258 in
     * two bytes becomes 01 02. It does no bounds check.
     */
    public static void writeUnsigned(byte[] buf, int offset, int length, long value) {
        for (int i = 0; i < length; i++) {
            buf[offset + i] = (byte) (value >>> (((length - 1) - i) * 8));
        }
    }

    /**
     * Cuts the bytes to the field length, then shortens them until the prefix is valid UTF-8, so a
     * multibyte character is never split. Unused bytes stay zero as padding.
     */
    public static void writeString(byte[] buf, int offset, int length, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int len = Math.min(bytes.length, length);
        while (len > 0 && !ConversionUtils.isValidUtf8(Arrays.copyOf(bytes, len))) {
            len--;
        }
        System.arraycopy(bytes, 0, buf, offset, len);
    }

    public static void writeAsciiString(byte[] buf, int offset, int length, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 128) {
                sb.append(c);
            }
        }
        byte[] bytes = sb.toString().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, buf, offset, Math.min(bytes.length, length));
    }

    /**
     * A three-byte color gets 0xFF as its fourth byte, and a four-byte color is copied as is.
     */
    public static void writeColor(byte[] buf, int offset, byte[] color) {
        if (color == null) {
            return;
        }
        buf[offset] = color[0];
        buf[offset + 1] = color[1];
        buf[offset + 2] = color[2];
        buf[offset + 3] = color.length == 4 ? color[3] : (byte) -1;
    }

    public static void writeDoubleField(byte[] buf, int offset, int length, FieldValues vals, String key, double scale, long maxValue) {
        Double value = vals.getDouble(key);
        if (value != null) {
            writeUnsigned(buf, offset, length, ConversionUtils.divideClamped(value, scale, maxValue));
        }
    }

    public static void writeLongField(byte[] buf, int offset, int length, FieldValues vals, String key, double scale, long maxValue) {
        Long value = vals.getLong(key);
        if (value != null) {
            writeUnsigned(buf, offset, length, ConversionUtils.divideClamped(value.longValue(), scale, maxValue));
        }
    }
}
