/*
 * Parses vCard text one line at a time, splitting each line into an optional group, a property
 * name, parameters and a raw value, and reports them through VCardHandler callbacks. The version
 * field is the state shared between lines: it starts at 2.1 and changes when a VERSION line
 * parses, switching quote, comma and caret rules for every later line. parse() feeds each line
 * from the counting reader to parseLine and sets finished only when the input runs out. A
 * ParseAbortException raised while parsing stops it early with finished still false.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

public class VCardReader implements Closeable {

    public static class ParseAbortException extends BaseRuntimeException { }

    public interface VCardHandler {
        // The received version is not recognized or supported.
        void onUnsupportedVersion(String versionString);
        // We detected a parsing error for this line.
        void onInvalidLine(String line);
        // We have a valid VERSION line.
        void onVersion(VCardVersion version);
        void onBegin(String type);
        void onEnd(String type);
        void onProperty(String group, String field, VCardProperties props, String value);
    }

    public final CountingLineReader reader;
    public boolean caretEncoding = true;
    public boolean finished = false;

    // Version assumed until a VERSION line is read.
    public VCardVersion version = VCardVersion.V2_1;

    public VCardReader(Reader reader) {
        this.reader = new CountingLineReader(reader);
    }

    public boolean isFinished() {
        return finished;
    }

    public Charset getCharset() {
        return reader.getCharset();
    }

    public int getLineNumber() {
        return reader.getLineNumber();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    public final void parseLine(String line, VCardHandler handler) {
        // Ex:
        // GROUP1.FN;PARAM1=A;PARAM2=B,C:Example Name
        // FN:Example Name

        VCardProperties lineProps = new VCardProperties();
        StringBuilder text = new StringBuilder();
        // Zero means no escape is pending; otherwise it holds the backslash or caret whose next
        // character is being decoded.
        char escapeChar = 0;

        String group = null;
        String property = null;
        boolean inQuote = false;
        String paramKey = null;
        String value = null;

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);

            if (escapeChar != 0) {
                // We are processing an escape sequence
                if (escapeChar == '\\') {
                    // A doubled backslash gives one backslash, backslash n or N a newline,
                    // backslash quote a quote outside 2.1, and backslash semicolon a semicolon in
                    // 2.1. Any other pair, such as backslash colon, is kept as both characters, so
                    // an escaped colon does not end the name.
                    if (c == '\\') {
                        text.append(c);
                    } else if ((c == 'n') || (c == 'N')) {
                        text.append(VCardStrings.NEWLINE);
                    } else if ((c == '"') && (version != VCardVersion.V2_1)) {
                        // Shouldn't happen, but assume the escaping is ok.
                        text.append(c);
                    } else if ((c == ';') && (version == VCardVersion.V2_1)) {
                        // Shouldn't happen, but assume the escaping is ok.
                        text.append(c);
                    } else {
                        // Unknown escape sequence. Ok.
                        text.append(escapeChar);
                        text.append(c);
                    }
                } else if (escapeChar == '^') {
                    // RFC6868
                    if (c == '^') {
                        // Escaped caret
                        text.append(c);
                    } else if (c == 'n') {
                        // Newline
                        text.append(VCardStrings.NEWLINE);
                    } else if (c == '\'') {
                        text.append('"');
                    } else {
                        // Unknown escape sequence. Ok
                        text.append(escapeChar);
                        text.append(c);
                    }
                }
                escapeChar = 0;
                continue;
            }

            if ((c == '\\')
                    // RFC6868
                    || (caretEncoding
                        && version != VCardVersion.V2_1
                        && c == '^')) {
                // Backslash or caret
                escapeChar = c;

            } else if ((c == '.') && (group == null) && (property == null)) {
                // Group separator
                group = text.toString();
                // Only a dot before the property name counts, and only the first one, so A.B.C:x
                // gives group A and property B.C.
                text.setLength(0);

            } else if (((c == ';') || (c == ':')) && !inQuote) {
                // Parameter separator or value separator
                if (property == null) {
                    // Separating the property name.
                    property = text.toString();
                } else {
                    // A later separator closes a parameter. In 2.1 a bare value such as HOME in
                    // TEL;HOME:x has no '=', so paramKey is still null when it is stored.
                    String data = text.toString();
                    if (version == VCardVersion.V2_1) {
                        data = VCardStrings.normalizeParamValue(data);
                    }
                    lineProps.put(paramKey, data);
                    paramKey = null;
                }
                text.setLength(0);

                if (c == ':') {
                    // The value is the raw rest of the line, so escapes in it are not decoded
                    // here; a colon at the very end gives an empty value.
                    value = ((i+1) < line.length() ? line.substring(i+1) : "");
                    break;
                }

            } else if ((c == ',') && !inQuote && (version != VCardVersion.V2_1)) {
                // Parameter value separator
                lineProps.put(paramKey, text.toString());
                // The key stays set until the next semicolon or colon. Tracing the example above:
                // PARAM1 gets A, PARAM2 gets B at the comma and C at the colon, and the value is
                // Example Name. In 2.1 the comma is plain text, so PARAM2 gets B,C.
                text.setLength(0);

            } else if ((c == '=') && (paramKey == null)) {
                // Parameter value assignment
                paramKey = text.toString();
                if (version == VCardVersion.V2_1) {
                    paramKey= VCardStrings.normalizeParamName(paramKey);
                }
                text.setLength(0);

            } else if ((c == '"') && (version != VCardVersion.V2_1)) {
                // Parameter value surround
                inQuote = !inQuote;

            } else {
                text.append(c);
            }
        }

        // Wait till we can verify we got both the property and the value.
        if ( (property == null) || (value == null) ) {
            // property is always set by the time value is, so this means no unquoted, unescaped
            // colon was found.
            handler.onInvalidLine(line);

        } else if ("VERSION".equalsIgnoreCase(property)) {
            // The value is trimmed before lookup; an unknown version is reported untrimmed and
            // leaves version unchanged.
            VCardVersion foundVersion = VCardVersion.fromValue(value.trim());
            if (foundVersion != null) {
                version = foundVersion;
                handler.onVersion(version);
            } else {
                handler.onUnsupportedVersion(value);
            }

        } else if ("BEGIN".equalsIgnoreCase(property)) {
            handler.onBegin(value.trim());

        } else if ("END".equalsIgnoreCase(property)) {
            handler.onEnd(value.trim());

        } else {
            // Other properties get the untrimmed value. BEGIN, END and VERSION are matched
            // ignoring case, and their group is dropped.
            handler.onProperty(group, property, lineProps, value);
        }

    }

    public void setCaretEncoding(boolean caretEncoding) {
        this.caretEncoding = caretEncoding;
    }

    public void parse(final VCardHandler handler) throws IOException {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                parseLine(line, handler);
            }
            finished = true;

        } catch (ParseAbortException ex) {
            // Parsing was stopped early; not finished.
        }
    }

}
