/*
 * Reads and writes a small JSON subset. parse and parseUtf8 drive a JsonParser, a cursor over the
 * text whose methods each consume one token and leave position just past it. Objects become
 * LinkedHashMap in source key order and arrays become ArrayList, while scalars become Double,
 * String, Boolean or null. Values nested more than 32 containers deep, and any text after the top
 * value, raise JsonException. serialize writes only a flat map and quotes every value as a string.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public abstract class Json {

    /**
     * A null from decodeUtf8 is reported as invalid UTF-8 before any parsing starts.
     */
    public static Object parseUtf8(@NonNull byte[] json) throws Json.JsonException {
        String toString = ConversionUtils.decodeUtf8(json);
        if (toString == null) {
            throw new Json.JsonException("Invalid UTF-8");
        } else {
            return parse(toString);
        }
    }

    /**
     * The whole input must be one value; for example, "true x" parses true, then finds x left over
     * and fails with trailing data.
     */
    public static Object parse(String json) throws Json.JsonException {
        Json.JsonParser parser = new Json.JsonParser(json);
        parser.skipWhitespace();
        Object value = parser.parseValue(0);
        parser.skipWhitespace();
        if (!parser.atEnd()) {
            throw new Json.JsonException("Trailing data");
        } else {
            return value;
        }
    }

    /**
     * TreeMap orders the keys by their natural order, so the output does not depend on the map's
     * own order, and a null key makes that copy throw. Entries with null values are skipped
     * without touching the first flag, so no stray comma appears. Every scalar goes through
     * String.valueOf and is quoted, and lists become arrays of quoted strings, so
     * {"b":1,"a":null,"c":["x",2]} becomes {"b":"1","c":["x","2"]}.
     */
    public static String serialize(Map<String, ?> obj) {
        TreeMap<String, Object> sorted = new TreeMap(obj);
        StringBuilder builder = new StringBuilder("{");
        boolean first = true;
        Iterator iterator = sorted.entrySet().iterator();
        while (true) {
            while (true) {
                Map.Entry entry;
                Object value;
                do {
                    if (!iterator.hasNext()) {
                        builder.append('}');
                        return builder.toString();
                    }
                    entry = (Map.Entry) iterator.next();
                    value = entry.getValue();
                } while (value == null);
                if (!first) {
                    builder.append(',');
                }
                builder.append('"');
                builder.append(escape((String) entry.getKey()));
                builder.append("\":");
                if (value instanceof List) {
                    builder.append('[');
                    List<?> list = (List) value;
                    for (int i = 0; i < list.size(); ++i) {
                        if (i > 0) {
                            builder.append(',');
                        }
                        builder.append('"');
                        builder.append(escape(String.valueOf(list.get(i))));
                        builder.append('"');
                    }
                    builder.append(']');
                } else {
                    builder.append('"');
                    builder.append(escape(String.valueOf(value)));
                    builder.append('"');
                }
                first = false;
            }
        }
    }

    /**
     * Double quotes and backslashes get a backslash prefix, and characters at or above space are
     * copied as they are.
     */
    public static String escape(String value) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length(); ++i) {
            char current = value.charAt(i);
            switch (current) {
                case '\t':
                    builder.append("");
                    break;
                case '\n':
                    builder.append("");
                    break;
                case '\r':
                    builder.append("");
                    break;
                case '\"':
                    builder.append("\\\"");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                default:
                    if (current < ' ') {
                        builder.append(String.format(Locale.US, "", (int) current));
                    } else {
                        builder.append(current);
                    }
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * All methods share one position, so they must run in the order the grammar calls them, each
     * starting where the previous one stopped.
     */
    public static final class JsonParser {
        public final String text;
        public int position = 0;

        public JsonParser(String text) {
            this.text = text;
        }

        public boolean atEnd() {
            return this.position >= this.text.length();
        }

        /**
         * Only space, tab, LF and CR count as whitespace.
         */
        public void skipWhitespace() {
            while (this.position < this.text.length()) {
                char current = this.text.charAt(this.position);
                if (current != ' ' && current != '\t' && current != '\n' && current != '\r') {
                    return;
                }
                ++this.position;
            }
        }

        /**
         * depth counts the enclosing containers: the top value is 0 and each object member or
         * array element gets one more, so a value at depth 33 fails. The first character picks the
         * branch, and the letters f, n and t require the full literal. Any other character goes to
         * parseNumber, which reports unknown input as an invalid number. Empty input fails in peek
         * with an unexpected end.
         */
        public Object parseValue(int depth) throws Json.JsonException {
            if (depth > 32) {
                throw new Json.JsonException("Too deep");
            } else {
                this.skipWhitespace();
                switch (this.peek()) {
                    case '\"':
                        return this.parseString();
                    case '[':
                        return this.parseArray(depth);
                    case '{':
                        return this.parseObject(depth);
                    case 'f':
                        this.consumeLiteral("false");
                        return Boolean.FALSE;
                    case 'n':
                        this.consumeLiteral("null");
                        return null;
                    case 't':
                        this.consumeLiteral("true");
                        return Boolean.TRUE;
                    default:
                        return this.parseNumber();
                }
            }
        }

        /**
         * Keys must be quoted strings; a repeated key keeps its first position while the later
         * value wins. A trailing comma fails because parseString then expects a quote, and text
         * that ends inside the object fails in peek with an unexpected end.
         */
        public final LinkedHashMap<String, Object> parseObject(int depth) throws Json.JsonException {
            LinkedHashMap<String, Object> out = new LinkedHashMap();
            this.expect('{');
            this.skipWhitespace();
            if (this.peek() == '}') {
                this.position++;
                return out;
            } else {
                char separator;
                do {
                    this.skipWhitespace();
                    String key = this.parseString();
                    this.skipWhitespace();
                    this.expect(':');
                    out.put(key, this.parseValue(depth + 1));
                    this.skipWhitespace();
                    separator = this.next();
                    if (separator == '}') {
                        return out;
                    }
                } while (separator == ',');
                throw new Json.JsonException("Expected , or }");
            }
        }

        /**
         * Empty brackets return at once. After each element only a comma or a closing bracket may
         * follow, so "[true false]" fails on the f. A trailing comma is rejected because the
         * closing bracket cannot start a value.
         */
        public final ArrayList<Object> parseArray(int depth) throws Json.JsonException {
            ArrayList<Object> out = new ArrayList();
            this.expect('[');
            this.skipWhitespace();
            if (this.peek() == ']') {
                this.position++;
                return out;
            } else {
                char separator;
                do {
                    out.add(this.parseValue(depth + 1));
                    this.skipWhitespace();
                    separator = this.next();
                    if (separator == ']') {
                        return out;
                    }
                } while (separator == ',');
                throw new Json.JsonException("Expected , or ]");
            }
        }

        public final String parseString() throws Json.JsonException {
            this.expect('\"');
            StringBuilder builder = new StringBuilder();

            while (true) {
                char current = this.next();
                if (current == '\"') {
                    return builder.toString();
                }

                if (current == '\\') {
                    char escaped = this.next();
                    switch (escaped) {
                        case '\"':
                            builder.append('\"');
                            break;
                        case '/':
                            builder.append('/');
                            break;
                        case '\\':
                            builder.append('\\');
                            break;
                        case 'b':
                            builder.append('\b');
                            break;
                        case 'f':
                            builder.append('\f');
                            break;
                        case 'n':
                            builder.append('\n');
                            break;
                        case 'r':
                            builder.append('\r');
                            break;
                        case 't':
                            builder.append('\t');
                            break;
                        case 'u':
                            if (this.position + 4 > this.text.length()) {
                                throw new Json.JsonException("Bad unicode escape");
                            }

                            String hex = this.text.substring(this.position, this.position + 4);
                            this.position += 4;

                            try {
                                builder.append((char) Integer.parseInt(hex, 16));
                                break;
                            } catch (NumberFormatException ex) {
                                throw new Json.JsonException("Bad unicode escape");
                            }
                        default:
                            throw new Json.JsonException("Bad escape");
                    }
                } else {
                    if (current < ' ') {
                        throw new Json.JsonException("Raw control character");
                    }

                    builder.append(current);
                }
            }
        }

        /**
         * Consumes an optional minus and then the longest run of digits, dots, signs and exponent
         * letters, so in "12,3" only "12" is taken and the comma is left for the caller. The run
         * is then validated and passed to Double.parseDouble. A parse failure is reported as an
         * invalid number, NaN and infinite results are refused, and integers also come back as
         * Double.
         */
        public final Double parseNumber() throws Json.JsonException {
            int start = this.position;
            if (!this.atEnd() && this.peek() == '-') {
                ++this.position;
            }

            while (!this.atEnd() && this.isNumberChar(this.text.charAt(this.position))) {
                ++this.position;
            }

            String raw = this.text.substring(start, this.position);
            if (raw.matches("")) {
                try {
                    double value = Double.parseDouble(raw);
                    if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                        return value;
                    } else {
                        throw new Json.JsonException("Number out of range");
                    }
                } catch (NumberFormatException ex) {
                    throw new Json.JsonException("Invalid number");
                }
            } else {
                throw new Json.JsonException("Invalid number");
            }
        }

        /**
         * Running off the end becomes a JsonException rather than a
         * StringIndexOutOfBoundsException.
         */
        public final char peek() throws Json.JsonException {
            if (this.atEnd()) {
                throw new Json.JsonException("Unexpected end");
            } else {
                return this.text.charAt(this.position);
            }
        }

        public final char next() throws Json.JsonException {
            char current = this.peek();
            ++this.position;
            return current;
        }

        /**
         * next() advances even on a mismatch, which has no effect because the exception ends the
         * parse.
         */
        public final void expect(char expected) throws Json.JsonException {
            if (this.next() != expected) {
                throw new Json.JsonException("Expected " + expected);
            }
        }

        /**
         * Only the literal's own characters are checked, so "truex" consumes true and leaves x for
         * the caller to reject.
         */
        public final void consumeLiteral(String literal) throws Json.JsonException {
            if (!this.text.startsWith(literal, this.position)) {
                throw new Json.JsonException("Invalid literal");
            } else {
                this.position += literal.length();
            }
        }

        public final boolean isNumberChar(char current) {
            return current >= '0' && current <= '9' || current == '.' || current == '+' || current == '-' || current == 'e' || current == 'E';
        }
    }

    /**
     * Every parse failure uses this checked exception, which carries a short message.
     */
    public static class JsonException extends Exception {

        public JsonException(String msg) {
            super(msg);
        }

    }
}
