/*
 * Pairs a RecordType2 with a value that is normalized once in the constructor, so the getters
 * always return the cleaned form. Static helpers strip whitespace and find which prefix in an
 * array begins a string, ignoring case.
 */
package unnamed;

/**
 * A value together with its type. Phone and SMS values are kept without whitespace.
 */
public class TypedValue {

    public final RecordType2 type;
    public final String value;

    public TypedValue(RecordType2 type, String value) {
        this.type = type;
        this.value = normalize(type, value);
    }

    public RecordType2 getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Removes whitespace/spaces from phone and SMS values; a null value becomes an empty string.
     */
    public static String normalize(RecordType2 type, String rawValue) {
        if (rawValue == null) return "";
        if (type == RecordType2.TEL || type == RecordType2.SMS) {
            return removeWhitespace(rawValue);
        }
        return rawValue;
    }

    public static String removeWhitespace(String rawValue) {
        StringBuilder sb = new StringBuilder(rawValue.length());
        for (int i = 0; i < rawValue.length(); i++) {
            char c = rawValue.charAt(i);
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the index of the first non-null, non-empty candidate that starts raw, ignoring case,
     * or -1 if none does. For example, "TEL:123" with {"", "tel:"} gives 1.
     */
    public static int indexOfMatch(String raw, String[] candidates) {
        if (raw == null || candidates == null) return -1;
        for (int i = 0; i < candidates.length; i++) {
            String prefix = candidates[i];
            if (prefix != null && !prefix.isEmpty()) {
                int prefixLength = prefix.length();
                if (raw.regionMatches(true, 0, prefix, 0, prefixLength)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
