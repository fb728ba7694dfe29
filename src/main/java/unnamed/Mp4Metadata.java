package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Finds a region inside a big-endian byte buffer by walking two tables of fixed-size entries, then
 * hands the buffer, positioned there, to FlatBufferTable. An entry of the first table points to a
 * block. That block's table gives the region's offset relative to the block, and its size. Reading
 * goes through DataReader, whose buffer implementation advances the buffer's own position.
 */
public abstract class Mp4Metadata {
    public static long toUnsignedInt(int value) {
        // Keeps the low 32 bits as a positive long, so -1 becomes 4294967295.
        return (long) value & 4294967295L;
    }

    public static int toUnsignedShort(short value) {
        // Example: (short) -1 becomes 65535.
        return value & 65535;
    }

    public static class AtomBounds {
        public final long offset;
        public final long size;

        public AtomBounds(long offset, long size2) {
            this.offset = offset;
            this.size = size2;
        }

        public long getOffset() {
            return this.offset;
        }
    }

    public interface DataReader {
        long getPosition();

        int readInt();

        long readUnsignedInt();

        int readUnsignedShort();

        void skip(int count);
    }

    public static class ByteBufferDataReader implements DataReader {
        public final ByteBuffer buffer;

        public ByteBufferDataReader(ByteBuffer buffer2) {
            this.buffer = buffer2;
            buffer2.order(ByteOrder.BIG_ENDIAN);
        }

        @Override
        public void skip(int amount) {
            ((Buffer) this.buffer).position(this.buffer.position() + amount);
        }

        @Override
        public long readUnsignedInt() {
            return Mp4Metadata.toUnsignedInt(this.buffer.getInt());
        }

        @Override
        public int readInt() {
            return this.buffer.getInt();
        }

        @Override
        public long getPosition() {
            return (long) this.buffer.position();
        }

        @Override
        public int readUnsignedShort() {
            return Mp4Metadata.toUnsignedShort(this.buffer.getShort());
        }
    }

    /**
     * The header is 12 bytes, with a 16-bit entry count at byte 4, and counts above 100 are
     * rejected. First-table entries are 16 bytes each: a tag, then an offset at bytes 8 to 11.
     * Example: count 2 with the match in entry 1 leaves the position at 28, so an offset of 100
     * skips 72 bytes ahead. Second-table entries are 12 bytes: tag, offset, size.
     */
    public static AtomBounds locateMetadata(DataReader reader) throws IOException {
        long metaOffset;
        reader.skip(4);
        int count = reader.readUnsignedShort();
        if (count <= 100) {
            reader.skip(6);
            int i = 0;
            while (true) {
                if (i >= count) {
                    metaOffset = -1;
                    break;
                }
                int type = reader.readInt();
                reader.skip(4);
                long offset = reader.readUnsignedInt();
                reader.skip(4);
                if (1835365473 == type) {
                    metaOffset = offset;
                    break;
                }
                i++;
            }
            if (metaOffset != -1) {
                // Offsets are compared with the reader's absolute position, so this skip lands on
                // the block wherever the scan stopped. That block's table count sits 12 bytes in.
                reader.skip((int) (metaOffset - reader.getPosition()));
                reader.skip(12);
                long count2 = reader.readUnsignedInt();
                for (int i2 = 0; i2 < count2; i2++) {
                    int atomType = reader.readInt();
                    long atomOffset = reader.readUnsignedInt();
                    long atomSize = reader.readUnsignedInt();
                    if (1164798569 == atomType || 1701669481 == atomType) {
                        // The entry's offset is relative to the block, so adding metaOffset makes
                        // it absolute.
                        return new AtomBounds(atomOffset + metaOffset, atomSize);
                    }
                }
            }
            throw new IOException("Cannot read metadata.");
        }
        throw new IOException("Cannot read metadata.");
    }

    public static FlatBufferTable parseMetadata(ByteBuffer in) throws IOException {
        // Works on a duplicate, so the caller's buffer keeps its position and byte order.
        ByteBuffer buffer = in.duplicate();
        ((Buffer) buffer).position((int) locateMetadata(new ByteBufferDataReader(buffer)).getOffset());
        return FlatBufferTable.getRootAs(buffer);
    }
}
