/*
 * Reads raw data from a connected NFC tag through NfcIoHelper. One method fetches a two-byte
 * status with a fixed command; the other reads as many segments as a settings map names and joins
 * their payloads. Both return null when the tag is missing, unavailable or disconnected, and both
 * log any exception to AppCore and return null.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public abstract class NfcTagReader {
    public static byte[] readStatusWord(NfcIoHelper nfcTag) {
        if (nfcTag != null && nfcTag.isAvailable() && nfcTag.isConnected()) {
            try {
                byte[] transcieve = nfcTag.transceive(new byte[]{120, 0, 0, 0, 0, 0, 0});
                // Replies shorter than two bytes yield null; longer replies keep only their first
                // two bytes.
                if (transcieve.length >= 2) {
                    return new byte[]{transcieve[0], transcieve[1]};
                }
            } catch (Exception e) {
                AppCore.logException(e);
            }
        }
        return null;
    }

    public static byte[] readSegments(NfcIoHelper nfcTag, byte[] tagCommand, HashMap<String, byte[]> gDecodingSettings) {
        byte[] result = null;
        if (nfcTag != null && nfcTag.isAvailable() && nfcTag.isConnected()) {
            try {
                Object readCommandSetting = gDecodingSettings.get("kReadSegCMD");
                // A missing setting makes requireNonNull throw, which the catch below logs and
                // turns into a null result.
                Objects.requireNonNull(readCommandSetting);
                byte readCommand = ((byte[]) readCommandSetting)[0];
                Object segmentCountSetting = gDecodingSettings.get("kTotalSeg");
                Objects.requireNonNull(segmentCountSetting);
                int segmentCount = ByteUtils.toUnsignedInt(((byte[]) segmentCountSetting)[0]);
                Object blocksPerSegmentSetting = gDecodingSettings.get("kTotalBlocksPerSeg");
                Objects.requireNonNull(blocksPerSegmentSetting);
                int blocksPerSegment = ByteUtils.toUnsignedInt(((byte[]) blocksPerSegmentSetting)[0]);
                // With a segment count of 0 the loop never runs and the result stays null.
                for (int i = 0; i < segmentCount; i++) {
                    // The second byte is the segment's first block, i * blocksPerSegment cut to 8
                    // bits: with 16 blocks per segment, segments 0, 1 and 2 start at 0, 16 and 32.
                    byte[] transcieve = nfcTag.transceive(ByteUtils.concat(new byte[]{readCommand, (byte) (i * blocksPerSegment), 0, 0, 0, 0, 0, 0, 0, 0}, tagCommand));
                    if (transcieve != null) {
                        if (result == null) {
                            // The first byte of every reply is dropped; an empty reply makes
                            // copyOfRange throw, so the whole read returns null.
                            result = Arrays.copyOfRange(transcieve, 1, transcieve.length);
                        } else {
                            result = ByteUtils.concat(result, Arrays.copyOfRange(transcieve, 1, transcieve.length));
                        }
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                AppCore.logException(e);
                result = null;
            }
        }
        return result;
    }
}
