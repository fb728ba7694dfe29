/*
 * Decodes one CBOR item at a time from a byte array, returning the value with the offset just past
 * it, so callers walk a buffer by feeding nextOffset back in. decode splits the initial byte into
 * major type and additional info, reads any following big-endian argument through readUnsigned,
 * and recurses for array items and map entries with a depth counter. checkLength guards every
 * length or count against the bytes left, and halfToFloat widens two-byte floats. Every decoding
 * failure surfaces as ProtoParseException rather than an array index error.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the CBOR items that CborEncoder writes. Unsigned integers come back as VarintValue,
 * negative integers as Long, floats as Float, byte strings as byte[], text as String, arrays as
 * List and maps as LinkedHashMap (integer keys as Long). true, false and null are simple values.
 */
public abstract class ProtoReader {

    public static final class ProtoParseException extends Exception {
        public ProtoParseException(String message) {
            super(message);
        }
    }

    /**
     * An unsigned integer as read; rawValue keeps all 64 bits, so values above Long.MAX_VALUE are
     * negative there.
     */
    public static final class VarintValue {
        public final long rawValue;

        public VarintValue(long rawValue) {
            this.rawValue = rawValue;
        }

        /**
         * Null when the value does not fit a signed long.
         */
        public Long toLong() {
            return rawValue >= 0 ? Long.valueOf(rawValue) : null;
        }
    }

    public static final class Result {
        public final Object value;
        /**
         * Offset of the first byte after the decoded item; equals data.length when the item ends
         * the buffer.
         */
        public final int nextOffset;

        public Result(Object value, int nextOffset) {
            this.value = value;
            this.nextOffset = nextOffset;
        }
    }

    /**
     * Starts at depth 0; the three-argument form is the one the recursion uses.
     */
    public static Result decode(byte[] data, int offset) throws ProtoParseException {
        return decode(data, offset, 0);
    }

    public static Result decode(byte[] data, int offset, int depth) throws ProtoParseException {
        // Also rejects offset == data.length, so decoding an empty array or reading past the last
        // item fails instead of returning nothing.
        if (data == null || offset < 0 || offset >= data.length) {
            throw new ProtoParseException("End of data");
        }
        // Depth counts enclosing arrays and maps; an item nested inside 33 containers reaches
        // depth 33 and fails, which bounds the recursion.
        if (depth > 32) {
            throw new ProtoParseException("Nesting too deep");
        }
        // Example: 0x83 gives major 4 (array) and info 3 (three items); 0x19 gives major 0 with
        // info 25, meaning a two-byte argument follows.
        int initial = data[offset] & 255;
        int major = initial >>> 5;
        int info = initial & 31;
        int pos = offset + 1;

        // Major type 7 is handled before the argument is read because its info values select
        // simple values and float widths, not lengths.
        if (major == 7) {
            switch (info) {
                case 20:
                    return new Result(Boolean.FALSE, pos);
                case 21:
                    return new Result(Boolean.TRUE, pos);
                case 22:
                case 23:
                    // 22 (null) and 23 (undefined) both decode to Java null.
                    return new Result(null, pos);
                case 25:
                    return new Result(halfToFloat((int) readUnsigned(data, pos, 2)), pos + 2);
                case 26:
                    return new Result(Float.intBitsToFloat((int) readUnsigned(data, pos, 4)), pos + 4);
                case 27:
                    // Eight-byte doubles are narrowed to float, so extra precision is lost and
                    // values beyond the float range become infinity.
                    return new Result((float) Double.longBitsToDouble(readUnsigned(data, pos, 8)), pos + 8);
                default:
                    throw new ProtoParseException("Unsupported simple value " + info);
            }
        }

        long argument;
        // Info 0 to 23 is the value itself; 24 to 27 mean 1, 2, 4 or 8 following bytes (1 << (info
        // - 24)); 28 to 31, including indefinite lengths, are rejected.
        if (info < 24) {
            argument = info;
        } else if (info <= 27) {
            int size = 1 << (info - 24);
            argument = readUnsigned(data, pos, size);
            pos += size;
        } else {
            throw new ProtoParseException("Unsupported length " + info);
        }

        switch (major) {
            case 0:
                return new Result(new VarintValue(argument), pos);
            case 1:
                // Negative integers are stored as -1 - n, so argument 9 decodes to -10.
                return new Result(Long.valueOf(-1L - argument), pos);
            case 2: {
                // The bytes are copied into a new array, so the result shares nothing with data.
                int end = checkLength(data, pos, argument);
                byte[] bytes = new byte[end - pos];
                System.arraycopy(data, pos, bytes, 0, bytes.length);
                return new Result(bytes, end);
            }
            case 3: {
                int end = checkLength(data, pos, argument);
                // Text is decoded as UTF-8; malformed sequences are replaced with the replacement
                // character rather than raising an error.
                return new Result(new String(data, pos, end - pos, StandardCharsets.UTF_8), end);
            }
            case 4: {
                // The item count is checked against the remaining bytes before the loop because
                // every item takes at least one byte; a count of 1000 with 10 bytes left fails at
                // once.
                checkLength(data, pos, argument);
                List list = new ArrayList();
                for (long i = 0; i < argument; i++) {
                    Result item = decode(data, pos, depth + 1);
                    list.add(item.value);
                    pos = item.nextOffset;
                }
                return new Result(list, pos);
            }
            case 5: {
                checkLength(data, pos, argument);
                LinkedHashMap map = new LinkedHashMap();
                for (long i = 0; i < argument; i++) {
                    // Key and value are decoded in turn, the value starting where the key ended.
                    Result key = decode(data, pos, depth + 1);
                    Result value = decode(data, key.nextOffset, depth + 1);
                    // Unsigned keys become Long so callers can look up map.get(1L); a key above
                    // Long.MAX_VALUE becomes null. A repeated key keeps its first position but
                    // takes the last value.
                    Object mapKey = key.value instanceof VarintValue ? ((VarintValue) key.value).toLong() : key.value;
                    map.put(mapKey, value.value);
                    pos = value.nextOffset;
                }
                return new Result(map, pos);
            }
            default:
                // Tags (major type 6) are not used by the spool formats.
                throw new ProtoParseException("Unsupported major type " + major);
        }
    }

    /**
     * Big-endian: bytes 0x01 0x02 with length 2 give 258. offset + length is checked first so a
     * truncated argument throws ProtoParseException instead of an index error.
     */
    public static long readUnsigned(byte[] data, int offset, int length) throws ProtoParseException {
        if (offset + length > data.length) {
            throw new ProtoParseException("End of data");
        }
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 255);
        }
        return value;
    }

    /**
     * Returns the end offset; a count or length beyond the remaining bytes fails.
     */
    public static int checkLength(byte[] data, int offset, long length) throws ProtoParseException {
        // length stays a long so eight-byte counts are compared before any int cast, and comparing
        // against data.length - offset avoids overflowing offset + length. Example: 5 bytes left
        // and length 6 fails.
        if (length < 0 || length > data.length - offset) {
            throw new ProtoParseException("Length beyond end of data");
        }
        return offset + (int) length;
    }

    /**
     * Half precision has 1 sign bit, 5 exponent bits and 10 mantissa bits. Example: 0x3C00 has
     * exponent 15 and mantissa 0, giving 1024 * 2^(15 - 25) = 1.0.
     */
    public static float halfToFloat(int half) {
        int exponent = (half >>> 10) & 31;
        int mantissa = half & 1023;
        float value;
        if (exponent == 0) {
            // Exponent 0 covers zero and subnormals: mantissa * 2^-24, with no hidden leading bit.
            value = (float) (mantissa * Math.pow(2, -24));
        } else if (exponent == 31) {
            value = mantissa == 0 ? Float.POSITIVE_INFINITY : Float.NaN;
        } else {
            value = (float) ((mantissa + 1024) * Math.pow(2, exponent - 25));
        }
        // The sign bit is applied last, so 0xFC00 gives negative infinity and 0x8000 gives -0.0.
        return (half & 0x8000) != 0 ? -value : value;
    }
}
