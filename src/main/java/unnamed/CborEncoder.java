/*
 * Writes CBOR data items into an in-memory byte buffer, and toBytes returns everything written so
 * far. Every typed writer goes through writeTypeAndValue, which emits a head of a major type plus
 * a big-endian length or value. Callers must emit headers and items in CBOR order themselves,
 * because nothing checks that array or map counts match.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CborEncoder
{
  public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  public byte[] toBytes()
  {
    return this.buffer.toByteArray();
  }

  public void writeArrayHeader(int count)
  {
    writeTypeAndValue(4, count);
  }

  public void writeBytes(byte[] value)
  {
    writeTypeAndValue(2, value.length);
    ByteArrayOutputStream buffer = this.buffer;
    buffer.write(value, 0, value.length);
  }

  public void writeFloat(float value)
  {
    // 250 is major type 7 shifted left 5, OR 26, the head for a 4-byte float. The raw IEEE bits
    // follow, most significant byte first.
    this.buffer.write(250);
    int bits = Float.floatToIntBits(value);
    this.buffer.write(bits >>> 24);
    this.buffer.write(255 & bits >>> 16);
    this.buffer.write(255 & bits >>> 8);
    this.buffer.write(bits & 255);
  }

  /**
   * Picks the shortest head: values below 24 go inside the first byte, and larger ones use 1, 2, 4
   * or 8 trailing bytes. For example, major type 0 with value 500 writes 0x19, 0x01, 0xF4.
   * write(int) keeps only the low 8 bits, so the shifts need no mask.
   */
  public final void writeTypeAndValue(int majorType, long longValue)
  {
    int node = majorType << 5;
    if (Long.compareUnsigned(longValue, 24L) < 0)
    {
      this.buffer.write((int)(longValue | node));
    }
    else if (Long.compareUnsigned(longValue, 255L) <= 0)
    {
      this.buffer.write(node | 24);
      this.buffer.write((int)longValue);
    }
    else
    {
      if (Long.compareUnsigned(longValue, 65535L) <= 0)
      {
        this.buffer.write(node | 25);
        this.buffer.write((int)(longValue >>> 8));
        node = (int) longValue;
        this.buffer.write(node);
      }
      else
      {
        if (Long.compareUnsigned(longValue, 4294967295L) <= 0)
        {
          this.buffer.write(node | 26);
          this.buffer.write((int)(longValue >>> 24));
          this.buffer.write((int)(longValue >>> 16));
          this.buffer.write((int)(longValue >>> 8));
          node = (int) longValue;
          this.buffer.write(node);
        }
        else
        {
          this.buffer.write(node | 27);
          for (node = 56; node >= 0; node -= 8)
            this.buffer.write((int)(longValue >>> node));
          return;
        }
      }
    }
  }

  public void writeInt(long value)
  {
    // Negatives use major type 1 with value -1 - n, so -1 is written as 0x20 and -500 as type 1
    // with value 499.
    if (value >= 0L)
      writeTypeAndValue(0, value);
    else
      writeTypeAndValue(1, -(1L + value));
  }

  public void writeMapHeader(int count)
  {
    writeTypeAndValue(5, count);
  }

  public void writeDouble(double value)
  {
    // Whole numbers under 1e9 in magnitude are written as integers. Anything else becomes a 32-bit
    // float, which can lose precision.
    if ((value == Math.rint(value)) && (Math.abs(value) < 1.0E9D))
      writeInt((long)value);
    else
      writeFloat((float)value);
  }

  /**
   * Writes the byte with no head, so the caller is responsible for valid CBOR.
   */
  public void writeRawByte(int value)
  {
    this.buffer.write(value);
  }

  public void writeRaw(byte[] value)
  {
    ByteArrayOutputStream buffer = this.buffer;
    buffer.write(value, 0, value.length);
  }

  public void writeString(String value)
  {
    Charset charset = StandardCharsets.UTF_8;
    byte[] data = value.getBytes(charset);
    writeTypeAndValue(3, data.length);
    ByteArrayOutputStream buffer = this.buffer;
    buffer.write(data, 0, data.length);
  }

  public void writeUnsigned(long value)
  {
    writeTypeAndValue(0, value);
  }
}
