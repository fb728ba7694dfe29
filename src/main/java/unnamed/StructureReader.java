/*
 * readFallback connects ISO-DEP and SELECTs the NDEF application by AID, then calls readFile for
 * the CC file and, when the CC describes an NDEF file, for that file. readFile and readBinary both
 * accept a response only when isOk sees the status 90 00 at its end. Any failure up to and
 * including the CC read gives null, while a failed NDEF read only leaves that entry out.
 */
package unnamed;

import java.util.Arrays;

/**
 * Reads an ISO-DEP tag that does not speak DESFire (an NFC Forum Type 4 tag) with plain ISO 7816-4
 * commands: SELECT the NDEF application, then the capability container file (E103) and the NDEF
 * file it names, each read with READ BINARY. The result is one section (the NDEF application)
 * with one entry per file.
 */
public abstract class StructureReader {

    public static final byte[] CC_FILE_ID = {(byte) 0xE1, 0x03};

    /** Null when the NDEF application or the CC file cannot be selected. */
    public static TagData2 readFallback(NfcIoHelper io, int type) {
        if (io == null || !io.hasIsoDep() || !io.connectIsoDep()) {
            return null;
        }
        byte[] aid = DesfireStructureReader.NDEF_APP_AID;
        // For an AID of n bytes the APDU holds n + 6 bytes: CLA, INS A4, P1 04 (select by name),
        // P2, Lc, the AID, then Le; CLA, P2 and Le stay 0 from array initialisation.
        byte[] select = new byte[aid.length + 6];
        select[1] = (byte) 0xA4;
        select[2] = 0x04;
        select[4] = (byte) aid.length;
        System.arraycopy(aid, 0, select, 5, aid.length);
        if (!isOk(io.readIsoDep(select))) {
            return null;
        }

        // The CC is read at a fixed 15 bytes rather than from its CCLEN.
        TagData2.TagBlock cc = readFile(io, CC_FILE_ID, 15);
        if (cc == null) {
            return null;
        }
        TagData2 tagData = new TagData2();
        tagData.type = type;
        TagData2.TagSection section = new TagData2.TagSection();
        section.data = aid;
        section.entries.add(cc);

        // CC: CCLEN(2) version(1) MLe(2) MLc(2), then the NDEF file control TLV 04 06 id(2) size(2)
        byte[] ccData = cc.rawData;
        // After CCLEN(2), version(1), MLe(2) and MLc(2), the TLV tag sits at index 7 and the file
        // id at 9 and 10, so 13 bytes reach through the size field.
        if (ccData != null && ccData.length >= 13 && ccData[7] == 0x04) {
            byte[] ndefId = {ccData[9], ccData[10]};
            // The size in the TLV is not used; -1 makes readFile take the length from the file's
            // own first two bytes.
            TagData2.TagBlock ndef = readFile(io, ndefId, -1);
            if (ndef != null) {
                section.entries.add(ndef);
            }
        }
        tagData.sections.add(section);
        return tagData;
    }

    /** Selects a file by id and reads size bytes (-1: the NDEF file, its 2-byte length first). */
    public static TagData2.TagBlock readFile(NfcIoHelper io, byte[] fileId, int size) {
        // SELECT by file id: P1 00, P2 0C (no response data requested), Lc 2, then the two id
        // bytes.
        byte[] select = {0x00, (byte) 0xA4, 0x00, 0x0C, 0x02, fileId[0], fileId[1]};
        if (!isOk(io.readIsoDep(select))) {
            return null;
        }
        int offset = 0;
        if (size < 0) {
            byte[] nlen = readBinary(io, 0, 2);
            if (nlen == null || nlen.length < 2) {
                return null;
            }
            // Big-endian length plus 2 to cover the length field itself; for example bytes 00 1E
            // give 30 + 2 = 32 bytes, read from offset 0.
            size = ((nlen[0] & 0xFF) << 8 | (nlen[1] & 0xFF)) + 2;
        }
        byte[] content = new byte[0];
        // Reads at most 0xF0 (240) bytes per command, e.g. 500 bytes as 240, 240 and 20. A null or
        // empty chunk stops the loop and keeps what was read; a shorter chunk only advances the
        // offset by its length.
        while (offset < size) {
            byte[] chunk = readBinary(io, offset, Math.min(size - offset, 0xF0));
            if (chunk == null || chunk.length == 0) {
                break;
            }
            content = DesfireStructureReader.concat(content, chunk);
            offset += chunk.length;
        }
        TagData2.TagBlock block = new TagData2.TagBlock();
        // startPage carries the file id as a number, e.g. E1 03 gives 0xE103; currentValue is the
        // byte count actually read, which can be below size.
        block.startPage = ((fileId[0] & 0xFF) << 8) | (fileId[1] & 0xFF);
        block.endPage = 0;
        block.title = DesfireDecoder.describeFileType(0);
        block.subtitle = DesfireDecoder.describeCommMode(0);
        block.currentValue = content.length;
        block.rawData = content;
        return block;
    }

    /** READ BINARY; the data without the status word, null on an error status. */
    public static byte[] readBinary(NfcIoHelper io, int offset, int length) {
        // The offset is split into P1 (high byte) and P2 (low byte), and the length goes in Le;
        // callers keep it at or below 0xF0, so the byte cast never wraps.
        byte[] response = io.readIsoDep(new byte[]{0x00, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, (byte) length});
        if (!isOk(response)) {
            return null;
        }
        // Drops the trailing two status bytes, SW1 and SW2.
        return Arrays.copyOfRange(response, 0, response.length - 2);
    }

    public static boolean isOk(byte[] response) {
        // A null response or one shorter than two bytes counts as a failure.
        return response != null && response.length >= 2
                && response[response.length - 2] == (byte) 0x90 && response[response.length - 1] == 0x00;
    }
}
