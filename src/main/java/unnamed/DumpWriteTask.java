package unnamed;

import android.nfc.TagLostException;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles writing a dump to the card.
 * Writes sector by sector with per-block verification.
 *
 * <p>Status codes: 0 = written and verified, 1 = verification failed,
 * 3 = write error or unsupported card type, 4 = tag lost / not connected.</p>
 */
public class DumpWriteTask implements Runnable {

    public interface DumpListener {
        /** Called through MainThreadHolder before each sector is written. */
        void onProgress(int currentBlock, int totalBlocks);

        /** Called through MainThreadHolder when the entire write finishes. */
        void onComplete(List results, long durationMs, byte[] key);
    }

    public static class Sector {
        public final int page;
        public final byte[] data;

        public Sector(int page, byte[] data) {
            this.page = page;
            this.data = data;
        }
    }

    public final NfcTag tag;
    public final List sectors;
    public final DumpListener listener;

    public DumpWriteTask(NfcTag tag, List sectors, DumpListener listener) {
        this.tag = tag;
        this.sectors = sectors;
        this.listener = listener;
    }

    // ---------------------------------------------------------------------------
    // Write command classification
    // ---------------------------------------------------------------------------

    /** Card types written with the NFC-A WRITE (0xA2) command. */
    public static boolean isSimpleWrite(int command) {
        return command == 34 || command == 2 || command == 3 || command == 4 || command == 31
                || command == 5 || command == 6 || command == 32 || command == 33;
    }

    /** Card types written with the NFC-V WRITE SINGLE BLOCK command. */
    public static boolean isExtendedWrite(int command) {
        switch (command) {
            case 67:
            case 109:
            case 61:
            case 62:
            case 64:
            case 65:
            case 66:
            case 63:
            case 110:
            case 85:
            case 86:
            case 87:
            case 88:
            case 49:
            case 57:
            case 48:
            case 58:
            case 60:
                return true;
            default:
                return false;
        }
    }

    /** Card types whose NFC-V write request uses flags 0x20 instead of 0x60. */
    public static boolean usesAltPrefix(int command) {
        return command == 61
                || command == 64
                || command == 109;
    }

    // ---------------------------------------------------------------------------
    // Thin listener wrappers
    // ---------------------------------------------------------------------------

    public final void notifyProgress(int block, int total) {
        // A null listener silently drops callbacks.
        if (listener != null) listener.onProgress(block, total);
    }

    public final void notifyDone(List results, long durationMs, byte[] key) {
        if (listener != null) listener.onComplete(results, durationMs, key);
    }

    // ---------------------------------------------------------------------------
    // Per-block write + verify
    // ---------------------------------------------------------------------------

    /**
     * Write a NFC-V block and verify by reading back.
     */
    public final int writeAndVerifyBlock(NfcIoHelper nfc, int command, int page, byte[] data)
            throws Exception {
        // Reuses an open NFC-V connection; if reconnecting fails the result is 4, which makes the
        // run skip every remaining sector.
        if (!nfc.isNfcVConnected() && !nfc.connectNfcV()) return 4;

        byte[] uid = nfc.getTagId();
        // A missing UID is a write error (3), not a lost tag, so later sectors are still tried.
        if (uid == null) return 3;

        boolean alt = usesAltPrefix(command);
        // Flag byte is 0x20 or 0x60 depending on card type; both include the addressed bit, so the
        // UID copied below is required.
        int prefix = alt ? 32 : 96;

        // Addressed WRITE SINGLE BLOCK: flags, 0x21, 8-byte UID, block number, 4 data bytes
        byte[] cmd = new byte[15];
        cmd[0] = (byte) prefix;
        cmd[1] = 33;
        // Exactly 8 UID bytes are copied; a shorter UID throws, which writePage reports as 3.
        System.arraycopy(uid, 0, cmd, 2, 8);
        // Only the low 8 bits of the page are sent, so page 257 addresses block 1.
        cmd[10] = (byte) (page & 0xFF);
        // data needs at least 4 bytes; fewer throws (status 3); more than 4 can never equal the
        // 4-byte read-back, giving 1.
        cmd[11] = data[0];
        cmd[12] = data[1];
        cmd[13] = data[2];
        cmd[14] = data[3];

        if (!nfc.sendNfcV(cmd)) return 3;

        // Verify by reading back
        byte[] readResp = nfc.readNfcVBlock(cmd[10]);
        if (readResp == null) return 1;

        // Strip response flags if present so we compare raw block data
        if (readResp.length >= 6) {
            readResp = Arrays.copyOfRange(readResp, 2, 6);
        } else if (readResp.length >= 5) {
            readResp = Arrays.copyOfRange(readResp, 1, 5);
        } else if (readResp.length != 4) {
            return 1;
        }

        if (!Arrays.equals(readResp, data)) return 1;
        return 0;
    }

    /**
     * Write an NFC-A page and verify by reading back.
     */
    public final int writeAndVerifySimple(NfcIoHelper nfc, int page, byte[] data)
            throws Exception {
        // Same connection rule as the NFC-V path: a failed connect returns 4 and stops the run.
        if (!nfc.isNfcAConnected() && !nfc.connectNfcA()) return 4;

        byte pageByte = (byte) (page & 0xFF);
        byte[] cmd = {
                (byte) 0xA2,
                pageByte,
                data[0], data[1], data[2], data[3]
        };
        if (!nfc.sendNfcA(cmd)) return 3;

        // Verify by reading the page back with READ (0x30)
        byte[] readResp = nfc.readNfcA(new byte[]{
                (byte) 0x30, pageByte});
        // READ returns several pages starting at this one; only the first 4 bytes belong to the
        // written page.
        if (readResp == null || readResp.length < 4) {
            return 1;
        }
        if (!Arrays.equals(Arrays.copyOfRange(readResp, 0, 4), data)) {
            return 1;
        }
        return 0;
    }

    /**
     * Write a single sector using the appropriate path for the card type.
     */
    public final int writePage(NfcIoHelper nfc, int command, int page, byte[] data) {
        // A type in both lists takes the NFC-A path.
        boolean simple = isSimpleWrite(command);
        boolean extended = isExtendedWrite(command);

        // Unknown write type — skip without marking the tag as lost
        if (!simple && !extended) return 3;

        try {
            if (simple) return writeAndVerifySimple(nfc, page, data);
            return writeAndVerifyBlock(nfc, command, page, data);
        } catch (TagLostException e) {
            AppCore.log("WriterDumpTask", "Tag lost at page " + page);
            return 4;
        } catch (Exception e) {
            AppCore.log("WriterDumpTask", "Write error at page " + page + ": " + e.getMessage());
            return 3;
        }
    }

    // ---------------------------------------------------------------------------
    // Runnable — write all sectors
    // ---------------------------------------------------------------------------

    @Override
    public void run() {
        AppCore.log("WriterDumpTask", "Starting dump write: " + sectors.size() + " sectors");
        long startTime = System.currentTimeMillis();

        // The tag's UID is read once before writing and passed unchanged to onComplete.
        byte[] currentKey = tag.getUid();
        int command = tag.getWriteCommand();
        NfcIoHelper nfc = tag.getIoHelper();

        ArrayList results = new ArrayList(); // ArrayList<SectorResult>
        List resultList = results;
        // Once the tag is lost, all remaining sectors are reported with
        // status 4 without trying to write them
        boolean aborted = false;
        int total = sectors.size();

        for (int i = 0; i < total; i++) {
            Sector sector = (Sector) sectors.get(i);

            if (aborted) {
                // Skipped sectors still get an entry, so results holds one entry per input sector,
                // in input order.
                results.add(new SectorResult(sector.page, 4, sector.data));
                continue;
            }

            // Notify progress on the main thread
            final int currentBlock = i + 1;
            // Posted, not called directly, so the callback may run after this sector's write;
            // currentBlock is 1-based, e.g. first of 10 reports 1/10.
            MainThreadHolder.getInstance().execute(() -> notifyProgress(currentBlock, total));

            int status = writePage(nfc, command, sector.page, sector.data);
            // Only a lost tag aborts; statuses 1 and 3 continue with the next sector.
            if (status == 4) {
                aborted = true;
            }
            results.add(new SectorResult(sector.page, status, sector.data));
        }

        // Covers the whole loop but not delivery of the completion callback.
        long duration = System.currentTimeMillis() - startTime;

        // Notify completion on the main thread
        MainThreadHolder.getInstance().execute(() -> notifyDone(resultList, duration, currentKey));
    }

    // ---------------------------------------------------------------------------
    // SectorResult — write outcome per sector
    // ---------------------------------------------------------------------------

    public static class SectorResult {
        /**
         * data is the sector's intended content, not what was read back.
         */
        public final int page;
        public final int status;
        public final byte[] data;

        public SectorResult(int page, int status, byte[] data) {
            this.page = page;
            this.status = status;
            this.data = data;
        }
    }
}
