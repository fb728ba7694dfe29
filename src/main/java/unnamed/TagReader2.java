/*
 * Reads raw 16-byte blocks from an NFC-F tag with NDEF type 3 through NfcIoHelper. readSectorCount
 * sends one read command for index 0 and takes a count from two bytes of the returned block.
 * readAllSectors connects, gets that count, reads indices 0 through the count one command at a
 * time, and concatenates the blocks. Neither method throws: failures give -1 or null, and
 * exceptions are passed to AppCore.logException.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.Arrays;

public abstract class TagReader2 {
    public static int readSectorCount(NfcIoHelper nfcIoHelper) {
        byte[] tagId;
        boolean valid = false;
        if (nfcIoHelper != null && nfcIoHelper.hasNfcF() && nfcIoHelper.isNdefType3()) {
            if (nfcIoHelper.connectNfcF() && (tagId = nfcIoHelper.getTagId()) != null) {
                try {
                    // The tag ID overwrites bytes 2–9 of this command, and the last byte is the
                    // index, 0 here.
                    byte[] command = {16, 6, 0, 0, 0, 0, 0, 0, 0, 0, 1, 11, 0, 1, Byte.MIN_VALUE, 0};
                    System.arraycopy(tagId, 0, command, 2, 8);
                    byte[] readNfcF = nfcIoHelper.readNfcF(command);
                    // A response is accepted only if it is longer than 4 bytes and its first byte
                    // equals its own length.
                    if (readNfcF != null && readNfcF.length > 4 && readNfcF[0] == readNfcF.length) {
                        valid = true;
                    }
                    // Bytes 2–9 of the response must echo the tag ID.
                    if (valid && Arrays.equals(ByteUtils.copyBytesRange(readNfcF, 2, 8), tagId)) {
                        // Takes the last 16 bytes and then their bytes 3–4. For a 29-byte
                        // response, the block is bytes 13–28 and the count comes from bytes 16 and
                        // 17.
                        int bytesToShort = ByteUtils.bytesToShort(ByteUtils.copyBytesRange(ByteUtils.copyBytesRange(readNfcF, readNfcF.length - 16, 16), 3, 2));
                        // A zero or negative count falls through to -1.
                        if (bytesToShort > 0) {
                            return bytesToShort;
                        }
                    }
                } catch (Exception e) {
                    AppCore.logException(e);
                }
            }
        }
        return -1;
    }

    public static byte[] readAllSectors(NfcIoHelper nfcIoHelper) {
        byte[] data = null;
        if (nfcIoHelper != null && nfcIoHelper.hasNfcF() && nfcIoHelper.isNdefType3()) {
            if (nfcIoHelper.connectNfcF()) {
                // readSectorCount checks and connects again, then issues its own read command
                // before the loop starts.
                int readSectorCount = readSectorCount(nfcIoHelper);
                if (readSectorCount > 0) {
                    byte[] tagId = nfcIoHelper.getTagId();
                    // The bound is inclusive: a count of 13 reads indices 0 to 13, which is 14
                    // blocks or up to 224 bytes.
                    for (int i = 0; i <= readSectorCount; i++) {
                        byte block = (byte) i;
                        boolean ok;
                        try {
                            ok = true;
                            byte[] command = new byte[16];
                            command[0] = 16;
                            command[1] = 6;
                            command[2] = 0;
                            command[3] = 0;
                            command[4] = 0;
                            command[5] = 0;
                            command[6] = 0;
                            command[7] = 0;
                            command[8] = 0;
                            command[9] = 0;
                            command[10] = 1;
                            command[11] = 11;
                            command[12] = 0;
                            command[13] = 1;
                            command[14] = Byte.MIN_VALUE;
                            command[15] = block;
                            // A missing tag ID goes to the catch, which logs it and ends the loop.
                            if (tagId == null) {
                                throw new Exception();
                            }
                            System.arraycopy(tagId, 0, command, 2, 8);
                            byte[] response = nfcIoHelper.readNfcF(command);
                            if (response != null && response.length > 4 && response[0] == response.length
                                    && Arrays.equals(ByteUtils.copyBytesRange(response, 2, 8), tagId)) {
                                byte[] copyBytesRange = ByteUtils.copyBytesRange(response, response.length - 16, 16);
                                // data stays null until the first block is read, so null means
                                // nothing was read. A later failure breaks out of the loop and
                                // returns the blocks gathered so far.
                                if (data == null) {
                                    data = new byte[0];
                                }
                                data = ByteUtils.concatBytes(data, copyBytesRange);
                            } else {
                                ok = false;
                            }
                        } catch (Exception e) {
                            AppCore.logException(e);
                            ok = false;
                        }
                        if (!ok) {
                            break;
                        }
                    }
                }
            }
        }
        return data;
    }
}
