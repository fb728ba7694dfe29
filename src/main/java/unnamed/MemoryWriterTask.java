package unnamed;

import com.zendeno.libs.core.AppCore;

import java.io.IOException;
import java.util.Arrays;

/**
 * Writes one page or block of an NFC tag, checks it by reading it back, closes the tag and then
 * reports a WriteResult.
 */
public class MemoryWriterTask implements Runnable {
    // Status codes of a WriteResult
    private static final int CODE_WRITE_SUCCESS = 0;
    private static final int CODE_WRITE_ERROR = 1;
    private static final int CODE_UNKNOWN_ERROR = 2;
    private static final int CODE_ANOTHER_TAG_DISCOVERED = 3;
    private static final int CODE_UNABLE_TO_OPEN_CONNECTION = 4;
    private static final int CODE_CHANNEL_LOST = 5;
    private static final int CODE_TRANSMISSION_ERROR = 6;
    private static final int CODE_INVALID_REQUEST = 7;
    private static final int CODE_READ_ONLY = 8;
    private static final int CODE_VERIFY_ERROR = 9;

    public final NfcTag tag;

    public final byte[] data;

    public final int page;

    public final int tagType;

    public final byte[] uid;

    public final WriteCallback callback;

    /**
     * Set just before the first write frame is sent, so run() can tell a failure before any write
     * from one that may have left the page written.
     */
    public boolean writeStarted = false;

    /**
     * True when the page type is an auth code. Such a page is not read back, and an accepted write
     * reports CODE_READ_ONLY instead of success.
     */
    public boolean readOnly = false;

    public MemoryWriterTask(final NfcTag tag,
                            final int tagType,
                            final byte[] uid,
                            final int memoryAddress,
                            final byte[] data,
                            final WriteCallback callback) {
        this.tag = tag;
        this.tagType = tagType;
        this.uid = uid;
        this.page = memoryAddress;
        this.data = data;
        this.callback = callback;
    }

    /**
     * Logs the result and hands it to the callback on the main thread.
     */
    public final void notifyResult(final WriteResult result) {
        AppCore.logInfo("WriterMemoryTask", "Writing Memory status : " + result.status);
        if (callback != null) {
            // The callback sets LiveData, so it runs on the main thread. Without a callback the
            // result is only logged.
            BackgroundExecutor.getInstance().postToMainThread(() -> deliverResult(result));
        }
    }

    public final void deliverResult(final WriteResult result) {
        callback.onResult(result);
    }

    /**
     * Result with no readback and no tag error code (extra is -1).
     */
    public final WriteResult publishResult(int status) {
        return new WriteResult(
                status,
                page,
                data,
                null,
                -1);
    }

    /**
     * Reads back the page after writing and extracts the portion corresponding to the written data size.
     *
     * @param connection Active tag connection
     * @param frame      Precomputed read frame for the target page
     * @return Extracted written bytes or null if read failed
     */
    public final byte[] readWrittenBytes(final NfcIoHelper connection, final byte[] frame) {
        try {
            final byte[] resp = connection.transceiveNfcV(frame);
            // Keeps only data.length bytes of the payload so the slice can be compared with data
            // as a whole.
            return FrameUtils.extractPayload(resp, data.length);
        } catch (final IOException e) {
            AppCore.logException(e);
        }
        // A null result never equals data, so callers treat a failed read as a mismatch.
        return null;
    }

    /**
     * Checks run in this order: missing input, page range, tag identity, then dispatch by tagType.
     * A null uid is reported as another tag, not as an invalid request.
     */
    public final WriteResult checkAndWrite() {
        // First check parameters
        if (tag == null || tag.getTag() == null || data == null) {
            return publishResult(CODE_INVALID_REQUEST);
        }

        // The page is sent as a single byte, so only 0x00..0xFF fit. For example, 0x100 would be
        // cast to 0.
        if (page < 0x00 || page > 0xFF) {
            return publishResult(CODE_INVALID_REQUEST);
        }

        if (uid == null) {
            return publishResult(CODE_ANOTHER_TAG_DISCOVERED);
        }

        // The uid contents must match the id of the tag held now.
        if (!Arrays.equals(uid, tag.getId())) {
            // This is another tag so return an error
            return publishResult(CODE_ANOTHER_TAG_DISCOVERED);
        } else if (NtagTagReader.isFirstCode(tagType)) {
            return writeMemory(tag.getConnection());
        } else if (NtagTagReader.isSecondCode(tagType)) {
            return writeMemoryWithPassword(tag.getConnection());
        } else {
            return publishResult(CODE_INVALID_REQUEST);
        }
    }

    /**
     * NFC-A path: exactly 4 bytes, one page per write.
     */
    public final WriteResult writeMemory(final NfcIoHelper connection) {
        if (connection == null || data.length != 4) {
            return publishResult(CODE_INVALID_REQUEST);
        }

        // Check the type of memory page
        final NtagTagReader memoryReader = new NtagTagReader(tagType, null);
        final int pageCode = memoryReader.typeOf(page);
        // Computed before connecting, so that run() can choose between CODE_VERIFY_ERROR and
        // CODE_CHANNEL_LOST if an unexpected exception escapes.
        readOnly = NtagTagReader.isAuthCode(pageCode);

        // Connect to the tag
        if (!connection.connectNfcA()) {
            return publishResult(CODE_UNABLE_TO_OPEN_CONNECTION);
        }

        // WRITE command (0xA2), page number and the 4 bytes of the page
        final byte[] fullCommand = new byte[]{
                (byte) 0xA2,
                (byte) page,
                data[0],
                data[1],
                data[2],
                data[3]};

        try {
            // Set before transceiving: any exception from here on counts as a possible write.
            writeStarted = true;
            final byte[] fullResponse = connection.transceiveNfcA(fullCommand);
            // Only a one-byte answer is checked here. Longer or empty answers fall through to the
            // read-back. For example, 0x0A passes, and 0x00 fails with extra = 0.
            if (fullResponse != null && fullResponse.length == 1) {
                // A one-byte answer whose last 4 bits are not 0xA is a NAK
                if (((int) fullResponse[0] & 0xF) != 0xA) {
                    return new WriteResult(
                            CODE_TRANSMISSION_ERROR,
                            page,
                            data,
                            null,
                            fullResponse[0] & 0xF);
                }
            }
        } catch (final IOException exc) {
            AppCore.logException(exc);
            // Can't get response try to verify with a read request
            if (readOnly) {
                return publishResult(CODE_VERIFY_ERROR);
            } else {
                // Restart a connection
                connection.close();
                if (!connection.connectNfcA()) {
                    // Can't reopen a connection
                    return publishResult(CODE_CHANNEL_LOST);
                } else {
                    // Read the first 4 bytes of the page back
                    final byte[] readResult = readPageHeader(connection);
                    // A failed read gives null, which ends as a transmission error with null
                    // readback.
                    if (Arrays.equals(readResult, data)) {
                        // Can read the written value so the write is a success
                        return new WriteResult(
                                CODE_WRITE_SUCCESS,
                                page,
                                data,
                                readResult,
                                -1);
                    } else {
                        return new WriteResult(
                                CODE_TRANSMISSION_ERROR,
                                page,
                                data,
                                readResult,
                                -1);
                    }
                } // Connection ok
            } // not readOnly
        } // exception

        // Reached only after the write was accepted, but the page is still not read back.
        if (readOnly) {
            return publishResult(CODE_READ_ONLY);
        }

        // Check if the data in the memory is like expected
        final byte[] readResult = readPageHeader(connection);
        if (readResult == null) { // Unable to read the page back
            return publishResult(CODE_UNKNOWN_ERROR);
        } else if (!Arrays.equals(readResult, data)) {
            // If the value is not equal to the read one, publish a write error
            return new WriteResult(
                    CODE_WRITE_ERROR,
                    page,
                    data,
                    readResult,
                    -1);
        } else {
            // Everything went fine
            return new WriteResult(
                    CODE_WRITE_SUCCESS,
                    page,
                    data,
                    readResult,
                    -1);
        }
    }

    /**
     * Reads the first 4 bytes of a page.
     */
    public final byte[] readPageHeader(final NfcIoHelper connection) {
        try {
            // READ command (0x30) and page number
            final byte[] readCMDWithoutCRC = new byte[]{0x30, (byte) page};
            // The answer can span more than one page. An answer shorter than 4 bytes gives null.
            final byte[] tagResponse = connection.transceiveNfcA(readCMDWithoutCRC);
            if (tagResponse != null && tagResponse.length >= 4) {
                // Extract only the first 4 bytes we're interested in
                return Arrays.copyOfRange(tagResponse, 0, 4);
            }
        } catch (final IOException e) {
            AppCore.logException(e);
        }
        return null;
    }

    /**
     * NFC-V path: 1 to 32 bytes, with frames built from uid and page.
     */
    public final WriteResult writeMemoryWithPassword(final NfcIoHelper connection) {
        if (connection == null || data.length == 0 || data.length > 32) {
            return publishResult(CODE_INVALID_REQUEST);
        }

        final byte[] writeFrame = FrameUtils.buildFrameWithData(uid, page, data);
        final byte[] readFrame = FrameUtils.buildSelectFrame(uid, page);

        // A frame that cannot be built is rejected before any connection is opened.
        if (writeFrame == null || readFrame == null) {
            return publishResult(CODE_INVALID_REQUEST);
        }

        if (!connection.connectNfcV()) {
            return publishResult(CODE_UNABLE_TO_OPEN_CONNECTION);
        }

        try {
            writeStarted = true;
            final byte[] response = connection.transceiveNfcV(writeFrame);

            // When hasLongHeader flags the answer, it is reported as a transmission error with
            // getFrameType in extra. Other answers go on to the read-back.
            if (FrameUtils.hasLongHeader(response)) {
                return new WriteResult(CODE_TRANSMISSION_ERROR, page, data, null, FrameUtils.getFrameType(response));
            }
        } catch (final IOException e) {
            AppCore.logException(e);

            // Attempt to recover from the connection
            connection.close();

            if (!connection.connectNfcV()) {
                return publishResult(CODE_CHANNEL_LOST);
            }

            // A null read-back never equals data and ends as a transmission error.
            final byte[] readResult = readWrittenBytes(connection, readFrame);

            if (Arrays.equals(readResult, data)) {
                return new WriteResult(CODE_WRITE_SUCCESS, page, data, readResult, -1);
            } else {
                return new WriteResult(CODE_TRANSMISSION_ERROR, page, data, readResult, -1);
            }
        }

        // Verify if the write was correct
        final byte[] readResult = readWrittenBytes(connection, readFrame);

        // A failed read is kept apart from a read that differs: unknown error versus write error.
        if (readResult == null) {
            return publishResult(CODE_UNKNOWN_ERROR);
        }

        if (!Arrays.equals(readResult, data)) {
            return new WriteResult(CODE_WRITE_ERROR, page, data, readResult, -1);
        }

        return new WriteResult(CODE_WRITE_SUCCESS, page, data, readResult, -1);
    }

    /**
     * Starts the write operation and publishes its result.
     */
    @Override
    public void run() {
        AppCore.logInfo("WriterMemoryTask", "Writing Memory");
        WriteResult result;
        // An exception escaping checkAndWrite is mapped by progress. Before the write it gives
        // CODE_UNABLE_TO_OPEN_CONNECTION. After it, it gives CODE_VERIFY_ERROR for readOnly pages
        // and CODE_CHANNEL_LOST otherwise.
        try {
            result = checkAndWrite();
        } catch (Exception e) {
            // Catch all unexpected exceptions
            AppCore.logError("WriterMemoryTask",
                    "Unexpected NFC write memory error");
            AppCore.logException(e);
            if (!writeStarted) {
                result = publishResult(CODE_UNABLE_TO_OPEN_CONNECTION);
            } else {
                result = publishResult(readOnly ? CODE_VERIFY_ERROR : CODE_CHANNEL_LOST);
            }
        } finally {
            // Close the connection
            if (tag != null) {
                // The tag is closed on every path before the result is sent.
                tag.close();
            }
        }
        // Give the result
        notifyResult(result);
    }

    /**
     * Receives the result of the write.
     */
    public interface WriteCallback {
        void onResult(final WriteResult result);
    }

    /**
     * Holds the outcome. The arrays are kept as passed to the constructor.
     */
    public static class WriteResult {
        /**
         * Result of the operation
         */
        public final int status;
        /**
         * Address of the page written
         */
        public final int page;
        /**
         * Data expected to be written
         */
        public final byte[] data;
        /**
         * Data read to verify the written value
         */
        public final byte[] readback;
        /**
         * Error code returned by the tag on a transmission error, -1 otherwise.
         */
        public final int extra;

        public WriteResult(final int aStatus,
                           final int aPage,
                           final byte[] aData,
                           final byte[] aReadback,
                           final int aExtra) {
            this.status = aStatus;
            this.page = aPage;
            this.data = aData;
            this.readback = aReadback;
            this.extra = aExtra;
        }
    }
}
