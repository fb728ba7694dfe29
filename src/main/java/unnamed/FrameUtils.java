/*
 * Builds command frames for a tag and parses the frames it sends back. Built frames hold a flag
 * byte at 0, a command byte at 1, the 8-byte UID at 2 to 9 and any data from 10 on. The parsers
 * skip frames whose byte 0 has bit 0 set, and read optional fields from 10 on as the low three
 * bits of byte 1 direct. readHeaderByte and readRecordLength send a buildCommitFrame frame through
 * NfcIoHelper and parse the reply.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.Arrays;

public abstract class FrameUtils
{

    public static byte[] getHeaderByte(byte[] frame) {
        byte[] headerByte = null;
        if (frame != null && frame.length > 10 && !hasLongHeader(frame)) {
            // Bit 1 of byte 1 marks the byte as present. It sits at 11 when bit 0 also marks a
            // byte at 10, else at 10; for example, frame[1] = 0x03 on a 12-byte frame returns
            // {frame[11]}.
            if ((frame[1] & (1 << 1)) != 0) {
                int idx = 0;
                if ((frame[1] & (1 << 0)) != 0) {
                    idx = 11;
                } else {
                    idx = 10;
                }
                // Matters for index 11: an 11-byte frame passes the length test but has no byte
                // 11, so null comes back.
                if (idx < frame.length) {
                    headerByte = new byte[]{frame[idx]};
                }
            }
        }
        return headerByte;
    }

    // Returns the bytes after the two header bytes when the frame holds exactly that many
    public static byte[] extractPayload(byte[] frame, int payloadLength) {
        if (frame != null && payloadLength > 0 && !hasLongHeader(frame)) {
            // Example: payloadLength 4 needs a 6-byte frame and returns bytes 2 to 5; any other
            // frame length gives null.
            int end = payloadLength + 2;
            if (frame.length == end) {
                return Arrays.copyOfRange(frame, 2, end);
            }
        }
        return null;
    }

    public static byte[] getFirstPayloadByte(byte[] frame) {
        byte[] firstPayloadByte = null;
        if (frame != null && frame.length > 10 && !hasLongHeader(frame)) {
            // Bit 0 of byte 1 marks the byte at 10; otherwise null.
            if ((frame[1] & (1 << 0)) != 0) {
                firstPayloadByte = new byte[]{frame[10]};
            }
        }
        return firstPayloadByte;
    }

    public static int getRecordLength(byte[] frame) {
        int recordLength = 0;
        if (frame != null && frame.length > 10 && !hasLongHeader(frame)) {
            // Returns 0 unless bit 2 is set. The length byte sits one past the optional fields,
            // and its low five bits plus one give 1 to 32. For example, frame[1] = 0x07 moves idx
            // to 12, so frame[13] = 0x05 yields 6.
            if ((frame[1] & (1 << 2)) != 0) {
                int idx = 0;
                if ((frame[1] & (1 << 0)) != 0) {
                    idx = 11;
                } else {
                    idx = 10;
                }
                if ((frame[1] & (1 << 1)) != 0) {
                    idx++;
                }
                int idx2 = idx + 1;
                if (idx2 < frame.length) {
                    recordLength = (frame[idx2] & 31) + 1;
                }
            }
        }
        return recordLength;
    }

    public static int getFrameType(byte[] frame) {
        // Only long-header frames report a type, read unsigned from byte 1 (0x9C gives 156). Every
        // other frame, null included, reports 0x0F.
        if (hasLongHeader(frame) && frame.length > 1) {
            return 0xFF & frame[1];
        } else {
            return 0x0F;
        }
    }

    public static byte[] buildSelectFrame(byte[] uid, int nfcType) {
        // The NFC type is cast to a single data byte, so only its low 8 bits survive.
        return buildFrame((byte)0x60, (byte)0x20, uid, new byte[]{(byte)nfcType});
    }

    public static byte[] buildReadFrame(byte[] uid) {
        return buildFrame((byte)0x20, (byte)0x28, uid, new byte[0]);
    }

    public static byte[] buildWriteFrame(byte[] uid) {
        return buildFrame((byte)0x20, (byte)0x2A, uid, new byte[0]);
    }

    public static byte[] buildCommitFrame(byte[] uid) {
        return buildFrame((byte)0x20, (byte)0x2B, uid, new byte[0]);
    }

    public static byte[] buildIncrementFrame(byte[] uid, byte increment) {
        // The char literal '\'' is command byte 0x27; the decrement builder's ')' is 0x29.
        return buildFrame((byte)0x20, (byte)'\'', uid, new byte[]{increment});
    }

    public static byte[] buildDecrementFrame(byte[] uid, byte decrement) {
        return buildFrame((byte)0x20, (byte)')', uid, new byte[]{decrement});
    }

    public static byte[] buildFrameWithData(byte[] uid, int blockAddress, byte[] data){
        // Null or empty data gives null, whereas buildFrame accepts an empty array.
        if (data == null || data.length == 0) {
            return null;
        }
        // Example: blockAddress 4 with data {0xAA, 0xBB} gives a 13-byte frame ending 0x04, 0xAA,
        // 0xBB; only the low 8 bits of the address are kept.
        byte[] blockData = new byte[data.length + 1];
        blockData[0] = (byte) blockAddress;
        System.arraycopy(data, 0, blockData, 1, data.length);
        return buildFrame((byte)0x20, (byte)0x21, uid, blockData);
    }

    public static byte[] buildFrame(byte headerFlag, byte command, byte[] uid, byte[] data) {
        // Returns null unless the UID is exactly 8 bytes. data must be non-null, so the builders
        // pass an empty array when they have none.
        if (uid == null || uid.length != 8) {
            return null;
        } else {
            byte[] frame = new byte[10 + data.length];
            frame[0] = headerFlag;
            frame[1] = command;
            System.arraycopy(uid, 0, frame, 2, 8);
            System.arraycopy(data, 0, frame, 10, data.length);
            return frame;
        }
    }

    public static boolean hasLongHeader(byte[] frame) {
        // Only bit 0 of byte 0 is tested, so frames built with flag 0x20 or 0x60 count as short,
        // and so do null or empty frames.
        return frame != null && frame.length > 0 && (frame[0] & (1 << 0)) == 1;
    }

    public static byte[] readHeaderByte(NfcIoHelper tag){
        // Returns null when the tag is null, disconnected or unsupported, when the UID is not 8
        // bytes, or when transceive throws (the exception is logged).
        if (tag != null && tag.isConnected() && tag.isSupported()) {
            try {
                byte[] uid = tag.getUid();
                byte[] frame = buildCommitFrame(uid);
                if (frame != null) {
                    byte[] response = tag.transceive(frame, false);
                    return getHeaderByte(response);
                }
            } catch (Exception e) {
                AppCore.logException(e);
            }
        }
        return null;
    }

    public static int readRecordLength(NfcIoHelper tag) {
        // Same exchange through the one-argument transceive. Any failure returns 0, the same value
        // getRecordLength gives when bit 2 is clear.
        if (tag != null && tag.isConnected() && tag.isSupported()) {
            try {
                byte[] uid = tag.getUid();
                byte[] frame = buildCommitFrame(uid);
                if (frame != null) {
                    byte[] readResponse = tag.transceive(frame);
                    return getRecordLength(readResponse);
                }
            } catch (Exception e) {
                AppCore.logException(e);
            }
        }
        return 0;
    }

}
