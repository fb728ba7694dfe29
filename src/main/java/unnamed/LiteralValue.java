package unnamed;

/**
 * Either constructor passes the data, in byte or text form, to TagRecordBase unchanged.
 */
public class LiteralValue extends TagRecordBase
{
    public LiteralValue(final byte[] data, final KeyFileType format) {
        super(data, format);
    }

    public LiteralValue(final String data, final KeyFileType format) {
        super(data, format);
    }
}
