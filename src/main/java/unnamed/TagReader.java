/*
 * Reads a tag's memory into one byte array by sending read commands block by block over NFC-A or
 * NFC-V until the tag stops answering, appending each block's data. readTag chooses the transport,
 * each reader opens its own connection through NfcTag, and readTag closes it afterwards. A null
 * result means no block was read.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.Arrays;

public class TagReader
{
    public NfcTag tag;

    public TagReader(NfcTag tag)
    {
        this.tag = tag;
    }

    /**
     * When the tag offers both NFC-A and NFC-V, both readers run and the NFC-V result replaces the
     * NFC-A one. The connection is closed only when the tag was present.
     */
    public byte[] readTag()
    {
        byte[] tagData = null;

        if (tag != null && tag.isTagPresent()) {
            if (tag.hasNfcA()) {
                tagData = readBlocks();
            }

            if (tag.hasNfcV()) {
                tagData = readMultiPage();
            }

            tag.closeConnection();
        }

        return tagData;
    }

    /**
     * Sends 0x30 with the block number, keeps only the first 4 bytes of each reply and moves to
     * the next number, so data grows by 4 bytes per command. A null or short reply ends the loop;
     * an exception is logged and whatever was read so far is returned.
     */
    public final byte[] readBlocks()
    {
        boolean hasMoreData = true;
        int blockNumber = 0;
        byte[] tagData = null;

        if (tag.connectNfcA())
        {
            try {
                while (hasMoreData) {

                    byte[] byteResult = tag.readNfcA(
                            new byte[]{
                                    (byte) 0x30,
                                    (byte) blockNumber
                            }
                    );

                    if (byteResult != null) {
                        if (byteResult.length >= 4) {
                            byte[] tmp = Arrays.copyOfRange(byteResult, 0, 4);

                            if (tagData != null) {
                                tagData = ByteUtils.concatBytes(tagData, tmp);
                            } else {
                                tagData = tmp;
                            }

                            blockNumber++;
                        } else {
                            hasMoreData = false;
                        }
                    } else {
                        hasMoreData = false;
                    }
                }
            } catch (Exception e) {
                AppCore.logException(e);
            }
        }

        return tagData;
    }

    public final byte[] readMultiPage()
    {
        boolean hasMoreData = true;
        int blockNumber = 0;
        byte[] tagData = null;

        if (tag.connectNfcV())
        {
            try {
                // The UID must have at least 8 bytes; a shorter one makes arraycopy throw, which
                // the catch below logs.
                byte[] tagId = tag.getUid();

                while (hasMoreData) {
                    byte[] cmd = new byte[]{
                            (byte) 0x60,            // FLAG
                            (byte) 0x20,            // CMD Read Single Block
                            (byte) 0x00,            // Tag UID x8
                            (byte) 0x00,
                            (byte) 0x00,
                            (byte) 0x00,
                            (byte) 0x00,
                            (byte) 0x00,
                            (byte) 0x00,
                            (byte) 0x00,
                            (byte) (blockNumber & 0xFF)        // blockNumber # to read
                    };

                    byte[] result = null;

                    if (tagId != null)
                    {
                        // copy the tag UID to the command
                        System.arraycopy(tagId, 0, cmd, 2, 8);

                        // send the command
                        result = tag.readNfcV(cmd);
                    }

                    // A reply counts only if its first two bytes read 0000 or 0001 in hex; the
                    // part from offset 2 is appended, while any other prefix or a reply under 2
                    // bytes stops the loop.
                    if (result != null && result.length >= 2) {
                        byte[] byteResult = ByteUtils.copyBytesRange(result, 0, 2);
                        byte[] rawResult = ByteUtils.copyBytesRange(result, 2, result.length - 2);

                        if ("0000".equals(ByteUtils.bytesToHex(byteResult)) || "0001".equals(ByteUtils.bytesToHex(byteResult))) {
                            // Starts from an empty array so concatBytes never receives null.
                            if (tagData == null) {
                                tagData = new byte[]{};
                            }

                            tagData = ByteUtils.concatBytes(tagData, rawResult);
                        } else {
                            hasMoreData = false;
                        }
                    } else {
                        hasMoreData = false;
                    }

                    // Hard stop: block 1000 is still read, then the loop ends, so at most 1001
                    // commands are sent.
                    if (1000 <= blockNumber) {
                        hasMoreData = false;
                    }

                    blockNumber++;
                }
            } catch (Exception e) {
                AppCore.logException(e);
            }
        }

        return tagData;
    }
}
