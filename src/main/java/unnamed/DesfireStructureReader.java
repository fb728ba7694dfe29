/*
 * Reads the application and file structure of a contactless card over ISO-DEP into a TagData2
 * object. readStructure connects, fills version metadata, reads a 3-byte value, then lists the
 * application IDs and turns each into a section through readEntry and readFileSettings. If no
 * section results, it falls back to selecting a fixed application ID and reading three fixed file
 * IDs. All card traffic goes through transceive, which wraps commands with buildApdu and joins
 * chained replies into one Response.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.Arrays;

public class DesfireStructureReader {

    public static final byte[] NDEF_APP_AID = new byte[] {
            (byte) 0xD2,
            (byte) 0x76,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x85,
            (byte) 0x01,
            (byte) 0x01
    };

    public static final byte[] FILE_IDS = new byte[] {
            (byte) 0x01,
            (byte) 0x02,
            (byte) 0x03
    };
    public final NfcIoHelper transport;

    public DesfireStructureReader(NfcIoHelper transport) {
        this.transport = transport;
    }

    public static byte[] concat(byte[] left, byte[] right) {
        byte[] result = Arrays.copyOf(left, left.length + right.length);
        System.arraycopy(right, 0, result, left.length, right.length);
        return result;
    }

    /**
     * Without data the frame is 5 bytes; with data it is class 0x90, the command, two zero bytes,
     * the data length, the data and a trailing zero, so 3 data bytes give a 9-byte frame.
     */
    public static byte[] buildApdu(byte command, byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[] {(byte) 0x90, command, 0x00, 0x00, 0x00};
        }

        byte[] apdu = new byte[data.length + 6];
        apdu[0] = (byte) 0x90;
        apdu[1] = command;
        apdu[2] = 0x00;
        apdu[3] = 0x00;
        apdu[4] = (byte) data.length;
        System.arraycopy(data, 0, apdu, 5, data.length);
        apdu[apdu.length - 1] = 0x00;
        return apdu;
    }

    /**
     * The reply must hold at least 28 bytes: bytes 0 to 6 and 7 to 13 are two version blocks, and
     * the rest is split further only when it has 14 or more bytes, so a 28-byte reply gives
     * exactly 7 hash bytes, 5 payload bytes and 2 bytes for the week and year.
     */
    public final void readMetadata(TagData2 tagData) {
        Response response = transceive((byte) 0x60, null);
        if (!response.isSuccess() || response.data.length < 28) {
            return;
        }

        byte[] versionHwData = Arrays.copyOfRange(response.data, 0, 7);
        byte[] versionSwData = Arrays.copyOfRange(response.data, 7, 14);
        byte[] versionCardData = Arrays.copyOfRange(response.data, 14, response.data.length);

        tagData.name = DesfireDecoder.getVersionString(versionHwData);
        tagData.brand = DesfireDecoder.getVersionString(versionSwData);
        tagData.material = DesfireDecoder.describeStorageSize(versionHwData[5]);

        if (versionCardData.length >= 14) {
            tagData.hash = Arrays.copyOfRange(versionCardData, 0, 7);
            tagData.payload = Arrays.copyOfRange(versionCardData, 7, 12);
            tagData.serial = DesfireDecoder.formatWeekYear(versionCardData[12], versionCardData[13]);
        }
    }

    /**
     * Success requires a reply of at least two bytes ending in 0x90 0x00; any other ending or a
     * null reply returns false.
     */
    public final boolean sendAndCheck(byte[] aid) {
        byte[] apdu = new byte[aid.length + 6];
        apdu[0] = 0x00;
        apdu[1] = (byte) 0xA4;
        apdu[2] = 0x04;
        apdu[3] = 0x00;
        apdu[4] = (byte) aid.length;
        System.arraycopy(aid, 0, apdu, 5, aid.length);
        apdu[apdu.length - 1] = 0x00;

        byte[] response = transport.readIsoDep(apdu);
        return response != null
                && response.length >= 2
                && response[response.length - 2] == (byte) 0x90
                && response[response.length - 1] == 0x00;
    }

    public TagData2 readStructure(int type) {
        if (transport == null || !transport.hasIsoDep()) {
            return null;
        }

        // A failed reconnect is followed by a fresh connect attempt, and only when both fail does
        // the read give up.
        if (!transport.reconnectIsoDep() && !transport.connectIsoDep()) {
            return null;
        }

        TagData2 tagData = new TagData2();
        tagData.type = type;
        readMetadata(tagData);

        Response response = transceive((byte) 0x6E, null);
        if (response.isSuccess() && response.data.length >= 3) {
            tagData.timestamp = DesfireDecoder.readLittleEndian(response.data, 0, 3);
        }

        response = transceive((byte) 0x6A, null);
        // These two status codes set valid and skip the listing, so the tag keeps no sections and
        // goes to the fallback below.
        if (response.status == 0xAE || response.status == 0x9D) {
            tagData.valid = true;
        } else if (response.isSuccess() && response.data.length >= 3) {
            // The reply is cut into 3-byte IDs; trailing bytes that do not fill a group are
            // ignored, so 7 bytes give two sections.
            for (int i = 0; i + 3 <= response.data.length; i += 3) {
                byte[] data = Arrays.copyOfRange(response.data, i, i + 3);
                TagData2.TagSection section = readEntry(data);
                tagData.sections.add(section);
            }
        }

        if (tagData.sections.isEmpty()) {
            TagData2.TagSection section = readDefaultEntry();
            if (section != null && !section.entries.isEmpty()) {
                tagData.sections.add(section);
            }
        }

        return tagData;
    }

    /**
     * The 3-byte ID is sent first; if that command fails the section is returned marked read-only
     * with no entries, and the later commands are not sent.
     */
    public final TagData2.TagSection readEntry(byte[] data) {
        TagData2.TagSection section = new TagData2.TagSection();
        section.data = data;

        if (!transceive((byte) 0x5A, data).isSuccess()) {
            section.readOnly = true;
            return section;
        }

        Response response = transceive((byte) 0x45, null);
        if (response.isSuccess() && response.data.length >= 2) {
            section.offset = DesfireDecoder.getSecondByteLowNibbleOrInvalid(response.data);
            section.label = DesfireDecoder.describeCryptoType(response.data);
        }

        response = transceive((byte) 0x6F, null);
        // The same two status codes stop the read here and mark the section read-only before any
        // file is examined.
        if (response.status == 0xAE || response.status == 0x9D) {
            section.readOnly = true;
            return section;
        }

        if (response.isSuccess()) {
            byte[] ids = response.data;
            // Each returned byte is a file ID; files whose settings cannot be read are skipped
            // rather than added as empty blocks.
            for (byte fileId : ids) {
                TagData2.TagBlock block = readFileSettings(fileId, (byte) 0xBD);
                if (block != null) {
                    section.entries.add(block);
                }
            }
        }

        return section;
    }

    /**
     * A negative size becomes 0, and the size goes into three bytes with the lowest byte first, so
     * 300 becomes 0x2C, 0x01, 0x00.
     */
    public final byte[] readBlock(byte fileId, int currentValue, byte cmd) {
        int size = Math.max(currentValue, 0);
        byte[] header = new byte[] {
                fileId,
                0,
                0,
                0,
                (byte) (size & 0xFF),
                (byte) ((size >> 8) & 0xFF),
                (byte) ((size >> 16) & 0xFF)
        };

        Response response = transceive(cmd, header);
        return response.isSuccess() ? response.data : null;
    }

    public final TagData2.TagBlock readFileSettings(byte fileId, byte blockCmd) {
        Response response = transceive((byte) 0xF5, new byte[] {fileId});

        // For these statuses the block carries only the file ID and the enabled flag, without any
        // settings.
        if (response.status == 0xAE || response.status == 0x9D) {
            TagData2.TagBlock block = new TagData2.TagBlock();
            block.startPage = fileId & 0xFF;
            block.enabled = true;
            return block;
        }

        // At least 4 bytes are needed because bytes 2 and 3 are read as the permission pair below.
        if (!response.isSuccess() || response.data.length < 4) {
            return null;
        }

        TagData2.TagBlock block = new TagData2.TagBlock();
        block.startPage = fileId & 0xFF;
        block.extra = response.data;
        block.endPage = response.data[0] & 0xFF;
        block.title = DesfireDecoder.describeFileType(block.endPage);
        block.subtitle = DesfireDecoder.describeCommMode(response.data[1] & 0xFF);

        byte[] permissions = new byte[] {response.data[2], response.data[3]};
        block.minValue = DesfireDecoder.getSecondByteHighNibble(permissions);
        block.maxValue = DesfireDecoder.getSecondByteLowNibble(permissions);
        block.stepValue = DesfireDecoder.getFirstByteHighNibble(permissions);
        block.defaultValue = DesfireDecoder.getKeyNumber(permissions);
        block.currentValue = DesfireDecoder.getFileSize(response.data);

        // File contents are fetched only when hasFreeAccess accepts the permissions and the type
        // byte is 0 or 1; the command byte passed in is used, so the two callers read with
        // different commands.
        if (!DesfireDecoder.hasFreeAccess(permissions)) {
            block.enabled = true;
        } else if (block.endPage == 0 || block.endPage == 1) {
            block.rawData = readBlock(fileId, block.currentValue, blockCmd);
        }

        return block;
    }

    /**
     * Returns null when the selection fails or when none of the three files yields a block, so
     * readStructure adds nothing in either case.
     */
    public final TagData2.TagSection readDefaultEntry() {
        if (!sendAndCheck(NDEF_APP_AID)) {
            return null;
        }

        TagData2.TagSection section = new TagData2.TagSection();
        section.data = NDEF_APP_AID;

        for (byte fileId : FILE_IDS) {
            TagData2.TagBlock block = readFileSettings(fileId, (byte) 0xAD);
            if (block != null) {
                section.entries.add(block);
            }
        }

        return section.entries.isEmpty() ? null : section;
    }

    /**
     * Each reply ends in two status bytes; the rest is appended to the body. The first status byte
     * must be 0x91 or the call logs it and returns an empty Response; a second byte of 0xAF asks
     * for more, so the loop sends command 0xAF without data and keeps appending until another code
     * ends it.
     */
    public final Response transceive(byte command, byte[] data) {
        byte[] response = transport.readIsoDep(buildApdu(command, data));
        byte[] body = new byte[0];

        while (response != null && response.length >= 2) {
            byte sw1 = response[response.length - 2];
            int sw2 = response[response.length - 1] & 0xFF;
            byte[] chunk = Arrays.copyOfRange(response, 0, response.length - 2);
            body = concat(body, chunk);

            if (sw1 != (byte) 0x91) {
                AppCore.writeLog("DesfireStructureReader", "send: unexpected framing sw1=" + (sw1 & 0xFF));
                return Response.empty();
            }

            if (sw2 != 0xAF) {
                return new Response(body, sw2);
            }

            response = transport.readIsoDep(buildApdu((byte) 0xAF, null));
        }

        return Response.empty();
    }

    /**
     * An empty Response has status -1, so isSuccess is false and it matches no status code checked
     * by the callers.
     */
    public static final class Response {
        public final byte[] data;
        public final int status;

        public Response(byte[] data, int status) {
            this.data = data != null ? data : new byte[0];
            this.status = status;
        }

        public static Response empty() {
            return new Response(new byte[0], -1);
        }

        public boolean isSuccess() {
            return status == 0x00;
        }
    }
}
