/*
 * Provides the buffering that block codecs share. A subclass's encodeBlock or decodeBlock writes
 * its output into buffer, growing it through ensureCapacity, and a call with length -1 marks the
 * end of input. encode and decode each reset the state, feed in the whole array, send that end
 * marker, and then drain the output with readResults into an array of exactly the produced size.
 */
package unnamed;

public abstract class BaseCodec {
    /**
     * Pending output lies between bufferPos, the next byte to read, and bufferLimit, the end of
     * the written data; available is their difference, and a null buffer means nothing is pending.
     */
    public byte[] buffer;
    public int bufferLimit;
    public int bufferPos;
    public final int chunkSize;
    public int currentLineCount;
    public int currentLineLength;
    public final int decodeBlockSize;
    public final int encodeBlockSize;
    public boolean eof;
    public final int lineSeparatorLength;
    public final byte padByte;

    public abstract void decodeBlock(byte[] data, int offset, int length);

    public abstract void encodeBlock(byte[] data, int offset, int length);

    public abstract boolean isInAlphabet(byte b);

    /**
     * chunkSize rounds lineLength down to a whole number of encoded blocks. For example,
     * lineLength 75 with 4-byte encoded blocks gives 72. It stays 0, meaning no line separators,
     * when lineLength or chunkSeparatorLength is not positive.
     */
    public BaseCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int chunkSeparatorLength) {
        this.padByte = (byte) 61;
        int i = 0;
        this.encodeBlockSize = unencodedBlockSize;
        this.decodeBlockSize = encodedBlockSize;
        if (lineLength > 0 && chunkSeparatorLength > 0) {
            i = (lineLength / encodedBlockSize) * encodedBlockSize;
        }
        this.chunkSize = i;
        this.lineSeparatorLength = chunkSeparatorLength;
    }

    public int available() {
        if (this.buffer != null) {
            return this.bufferLimit - this.bufferPos;
        }
        return 0;
    }

    public int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * A null buffer is created at the default size with both positions reset; an existing buffer
     * is doubled and copied, which keeps bufferPos and bufferLimit valid.
     */
    public final void resizeBuffer() {
        byte[] newBuffer;
        byte[] current = this.buffer;
        if (current == null) {
            this.buffer = new byte[getDefaultBufferSize()];
            this.bufferLimit = 0;
            this.bufferPos = 0;
            return;
        }
        newBuffer = new byte[current.length * 2];
        System.arraycopy(current, 0, newBuffer, 0, current.length);
        this.buffer = newBuffer;
    }

    public void ensureCapacity(int i) {
        byte[] current = this.buffer;
        if (current == null || current.length < this.bufferLimit + i) {
            resizeBuffer();
        }
    }

    /**
     * Copies at most bAvail pending bytes and advances bufferPos; once everything has been read
     * the buffer is dropped, so available returns 0. With no buffer the result is -1 after end of
     * input and 0 otherwise.
     */
    public int readResults(byte[] b, int bPos, int bAvail) {
        if (this.buffer != null) {
            int len = Math.min(available(), bAvail);
            System.arraycopy(this.buffer, this.bufferPos, b, bPos, len);
            int i = this.bufferPos + len;
            this.bufferPos = i;
            if (i >= this.bufferLimit) {
                this.buffer = null;
            }
            return len;
        }
        return this.eof ? -1 : 0;
    }

    public final void reset() {
        this.buffer = null;
        this.bufferLimit = 0;
        this.bufferPos = 0;
        this.currentLineLength = 0;
        this.currentLineCount = 0;
        this.eof = false;
    }

    public boolean containsPadding(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (byte element : arrayOctet) {
            if (61 == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    public byte[] encodeString(String pArray) {
        return encode(Base64Codec.toBytes(pArray));
    }

    public byte[] encode(byte[] pArray) {
        reset();
        if (pArray != null && pArray.length != 0) {
            encodeBlock(pArray, 0, pArray.length);
            // Length -1 signals end of input to the subclass; only after this call does
            // bufferLimit hold the full output size.
            encodeBlock(pArray, 0, -1);
            byte[] buf = new byte[this.bufferLimit];
            readResults(buf, 0, this.bufferLimit);
            return buf;
        }
        // Null and empty input come back unchanged, as the same reference.
        return pArray;
    }

    public byte[] decode(byte[] pArray) {
        reset();
        if (pArray != null && pArray.length != 0) {
            decodeBlock(pArray, 0, pArray.length);
            decodeBlock(pArray, 0, -1);
            byte[] result = new byte[this.bufferLimit - this.bufferPos];
            readResults(result, 0, result.length);
            return result;
        }
        return pArray;
    }

    /**
     * Counts whole encoded blocks, then adds one separator per started chunk. For 10 bytes with
     * 3-byte input blocks and 4-byte output blocks: ceil(10/3) = 4 blocks, giving 16 bytes. With
     * chunkSize 76 and 2-byte separators, ceil(16/76) = 1 separator, for a total of 18. A null
     * array throws.
     */
    public long getEncodedLength(byte[] pArray) {
        int i = this.encodeBlockSize;
        long len = ((long) (((pArray.length + i) - 1) / i)) * ((long) this.decodeBlockSize);
        int i2 = this.chunkSize;
        if (i2 <= 0) {
            return len;
        }
        return len + (((((long) i2) + len) - 1) / ((long) i2) * ((long) this.lineSeparatorLength));
    }
}
