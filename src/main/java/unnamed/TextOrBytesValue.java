/*
 * Holds a value built from raw bytes or from a string; both constructors pass it to TagRecordBase
 * with the format.
 */
package unnamed;

public class TextOrBytesValue extends TagRecordBase {

    public TextOrBytesValue(byte[] bytesValue, ValueFormat formatting) {
        super(bytesValue, formatting);
    }

    public TextOrBytesValue(String initialValue, ValueFormat formatting) {
        super(initialValue, formatting);
    }
}
