/*
 * Writes a settings map's fill pattern to a card and reads readable blocks back, both through
 * NfcIoHelper. writeCardData fills user blocks in order and returns 1 when done or -1 at the first
 * failure. readCardData returns the blocks of every sector that opens with the default keys, or
 * null.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public abstract class MemoryCardUtils {
    
    @SuppressWarnings("unchecked")
    public static int writeCardData(NfcIoHelper ioHelper, HashMap map) {
        if (ioHelper == null || map == null || !ioHelper.hasMifareClassic() || !ioHelper.connectMifareClassic()) {
            return -1;
        }

        try {
            // Both keys must hold non-empty arrays. A missing key or an empty array throws inside
            // the try and yields -1, as happens with the empty config map.
            int bpp = ByteUtils.unsignedByte(((byte[]) Objects.requireNonNull(((byte[]) map.get("kBytesPerPage"))))[0]);
            int lums = ByteUtils.unsignedByte(((byte[]) Objects.requireNonNull(((byte[]) map.get("kLastUserMemorySector"))))[0]);
            byte[] formatSkipAds = (byte[]) map.get("kFormatSkipAds");
            byte[] trailerAds = (byte[]) map.get("kTrailerAds");
            byte[] defaultTrailerValues = (byte[]) map.get("kDefaultTrailerValues");
            // A new array is all zeros, so each ordinary block is overwritten with bpp zero bytes,
            // which is 4 with the default config.
            byte[] currentBlock = new byte[bpp];
            int sectorCount = ioHelper.getMifareSectorCount();

            for (int sectorIndex = 0; sectorIndex < sectorCount; sectorIndex++) {
                int blockCount = ioHelper.getMifareBlockCount(sectorIndex);
                int currentBlockNum = ioHelper.sectorToMifareBlock(sectorIndex);
                for (int j = 0; j < blockCount; j++) {
                    // Block numbers count on across sectors. The first number above the
                    // last-user-sector value ends the run with 1, so with the default value 27,
                    // block 28 stops it.
                    if (currentBlockNum <= lums) {
                        byte[] block = currentBlock;
                        boolean write = true;
                        // Lookups use the block number cut to a byte. A block in the skip list is
                        // left untouched unless it is also in the trailer list, where the trailer
                        // values are written instead.
                        if (formatSkipAds != null && ByteUtils.indexOfByte(formatSkipAds, (byte) currentBlockNum) != -1) {
                            write = false;
                            if (trailerAds != null && ByteUtils.indexOfByte(trailerAds, (byte) currentBlockNum) != -1) {
                                block = defaultTrailerValues;
                                write = true;
                            }
                        }
                        boolean writeOn = true;
                        if (write) {
                            ArrayList keys = ioHelper.getMifareClassicKeys();
                            writeOn = false;
                            int k = 0;
                            // Each key is tried with key A, then key B, until one write succeeds.
                            // A skipped block keeps writeOn true and passes.
                            while (k < keys.size() && !writeOn) {
                                if (ioHelper.authenticateSectorKeyA(sectorIndex, (byte[]) keys.get(k))) {
                                    writeOn = ioHelper.writeMifareBlock(currentBlockNum, block);
                                } else if (ioHelper.authenticateSectorKeyB(sectorIndex, (byte[]) keys.get(k))) {
                                    writeOn = ioHelper.writeMifareBlock(currentBlockNum, block);
                                }
                                k++;
                            }
                        }
                        if (!writeOn) {
                            // Failure stops at once, and blocks written before this one keep their
                            // new contents.
                            return -1;
                        }
                        currentBlockNum++;
                    } else {
                        return 1;
                    }
                }
            }
            return 1;
        } catch (Exception e) {
            AppCore.logException(e);
            return -1;
        }
    }
    
    public static byte[] readCardData(NfcIoHelper ioHelper) {
        byte[] result = null;
        // Returns null when ioHelper is null or either of its checks fails.
        if (ioHelper == null || !ioHelper.hasMifareClassic() || !ioHelper.connectMifareClassic()) {
            return result;
        }

        try {
            int sectorCount = ioHelper.getMifareSectorCount();
            for (int sectorIndex = 0; sectorIndex < sectorCount; sectorIndex++) {
                // Sectors that fail default-key authentication are skipped silently, so positions
                // in the result do not map directly to block numbers.
                if (ioHelper.authenticateSectorWithDefaultKeys(sectorIndex)) {
                    int blockCount = ioHelper.getMifareBlockCount(sectorIndex);
                    int currentBlockNum = ioHelper.sectorToMifareBlock(sectorIndex);
                    for (int j = 0; j < blockCount; j++) {
                        byte[] block = ioHelper.readMifareBlock(currentBlockNum);
                        if (result == null) {
                            result = block;
                        } else {
                            result = ByteUtils.concatBytes(result, block);
                        }
                        currentBlockNum++;
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the read, but the blocks gathered so far are still returned.
            AppCore.logException(e);
        }

        return result;
    }
}
