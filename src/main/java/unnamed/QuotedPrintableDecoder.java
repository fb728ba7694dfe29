/*
 * Decodes quoted-printable text. A string is turned into bytes, each = followed by two hex digits
 * becomes one byte, and the result is read back as a String in the charset given to the
 * constructor. Failures surface as qi exceptions.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class QuotedPrintableDecoder
{
    /**
     * Bytes 33–60, 62–126, tab and space: printable ASCII without the = escape character.
     */
    public static final BitSet SAFE_CHARS = new BitSet(256);

    static
    {
        for (int i = 33; i <= 60; i++)
        {
            SAFE_CHARS.set(i);
        }
        for (int i = 62; i <= 126; i++)
        {
            SAFE_CHARS.set(i);
        }
        SAFE_CHARS.set(9);
        SAFE_CHARS.set(32);
    }

    public final String charset;

    public QuotedPrintableDecoder(String charset)
    {
        this.charset = charset;
    }


    /**
     * Example: the bytes =41 give (4 << 4) + 1 = 65. A = with fewer than two bytes after it runs
     * past the array end and becomes a qi; every other byte is copied unchanged, and a null array
     * returns null.
     */
    public static final byte[] decodeQuotedPrintable(byte[] bytes) throws qi
    {
        if (bytes == null)
        {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++)
        {
            int b = bytes[i];
            if (b == 61)
            {
                try
                {
                    int next = i + 1;
                    int upper = HexDigits.toDigit(bytes[next]);
                    int lower = HexDigits.toDigit(bytes[i + 2]);
                    buffer.write((char) ((upper << 4) + lower));
                    i += 2;
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new qi("Invalid quoted-printable encoding", e);
                }
            }
            else
            {
                buffer.write(b);
            }
        }
        return buffer.toByteArray();
    }

    /**
     * Null in, null out; an unknown charset name is rethrown as qi with the same message.
     */
    public String decode(String str) throws qi
    {
        if (str == null)
        {
            return null;
        }
        try
        {
            return decodeWithCharset(str, getCharset());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new qi(e.getMessage(), e);
        }
    }

    public String decodeWithCharset(String str, String charset) throws UnsupportedEncodingException, qi
    {
        if (str == null)
        {
            return null;
        }
        return new String(decodeBytes(Base64Codec.getBytes(str)), charset);
    }

    public byte[] decodeBytes(byte[] bytes) throws qi
    {
        return decodeQuotedPrintable(bytes);
    }

    public String getCharset()
    {
        return this.charset;
    }
}
