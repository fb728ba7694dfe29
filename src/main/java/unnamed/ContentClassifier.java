/*
 * Sorts text strings into RecordType2 kinds by pattern. classify tests one string in a fixed
 * order: http or https prefix, any scheme-style URI, email, phone, and otherwise plain text.
 * classifyAll tallies the kinds of the non-empty strings in a list and returns a kind only when it
 * dominates.
 */
package unnamed;

import java.util.List;
import java.util.regex.Pattern;

public abstract class ContentClassifier {

    public static final Pattern custumUriPattern = Pattern.compile("[A-Za-z][A-Za-z0-9+.\\-]*:[^\\t\\n\\x0B\\f\\r\\p{Z}]+");
    public static final Pattern emailPattern = Pattern.compile("[^@\\t\\n\\x0B\\f\\r\\p{Z}]+@[^@\\t\\n\\x0B\\f\\r\\p{Z}]+\\.[^@\\t\\n\\x0B\\f\\r\\p{Z}]+");
    public static final Pattern phonePattern = Pattern.compile("\\+?[0-9 ().\\-]{5,}");

    public static RecordType2 classify(String str) {
        if (!str.regionMatches(true, 0, "http://", 0, 7) && !str.regionMatches(true, 0, "https://", 0, 8)) {
            if (custumUriPattern.matcher(str).matches()) {
                return RecordType2.CUSTOM_URI;
            }
            if (emailPattern.matcher(str).matches()) {
                return RecordType2.MAIL;
            }
            // Phone numbers need at least five digits, spaces or ( ) . - characters, with an
            // optional leading "+".
            return phonePattern.matcher(str).matches() ? RecordType2.TEL : RecordType2.TEXT;
        }
        return RecordType2.URI;
    }

    public static RecordType2 classifyAll(List<String> list) {
        RecordType2[] values = RecordType2.values();
        int[] counts = new int[values.length];
        int total;
        if (list != null) {
            total = 0;
            for (String str : list) {
                if (str != null && !str.isEmpty()) {
                    counts[classify(str).ordinal()]++;
                    total++;
                }
            }
        } else {
            total = 0;
        }
        // a type wins when it covers at least 90% of the non-empty entries
        if (total > 0) {
            for (RecordType2 type : values) {
                // Example: with 9 URI strings out of 10, 900 >= 900 and URI is returned; with 8 of
                // 10, no kind qualifies and the result is TEXT.
                if (counts[type.ordinal()] * 100 >= total * 90) {
                    return type;
                }
            }
        }
        return RecordType2.TEXT;
    }
}
