/*
 * Reads a FlatBuffers-style table. initRoot switches the buffer to little-endian and follows the
 * root offset stored at its current position. The accessors then read field slot 4 as an int id
 * and slot 6 as a vector of table references. They return 0 or null when a field is absent.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FlatBufferTable extends TableBase {
	public static FlatBufferTable getRootAs(ByteBuffer byteBuffer) {
		return initRoot(byteBuffer, new FlatBufferTable());
	}

	public static FlatBufferTable initRoot(ByteBuffer byteBuffer, FlatBufferTable flatBufferTable) {
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// The int at the current position is relative to that position. For example, position 8
		// holding 24 places the table at 32. Setting the byte order also changes the caller's
		// buffer.
		return flatBufferTable.wrap(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
	}

	public FlatBufferTable wrap(int i, ByteBuffer byteBuffer) {
		init(i, byteBuffer);
		return this;
	}

	public void init(int i, ByteBuffer byteBuffer) {
		reset(i, byteBuffer);
	}

	public TableEntry getElement(TableEntry entry, int i) {
		int offset = fieldOffset(6);
		if (offset != 0) {
			// Each vector element is a 4-byte offset, so element i sits at vectorStart plus 4*i.
			// The passed entry is reassigned and returned. Callers keep i below getLength().
			return entry.assign(indirect(vectorStart(offset) + (i * 4)), this.buffer);
		}
		return null;
	}

	public int getLength() {
		int offset = fieldOffset(6);
		if (offset != 0) {
			return vectorLength(offset);
		}
		return 0;
	}

	public int getId() {
		int offset = fieldOffset(4);
		if (offset != 0) {
			return this.buffer.getInt(offset + this.bufferPosition);
		}
		return 0;
	}
}
