/*
 * Derives an integer tag type from two bytes of an NFC tag's UID, matched as a hex string against
 * a fixed table. Two of the keys are split further by reading a block over NfcV. A null tag, a UID
 * shorter than 7 bytes, or an unmatched key gives -1.
 */
package unnamed;

public abstract class TagTypeResolver {

    public static int getTagType(NfcTag nfcTag) {
        if (nfcTag == null) {
            return -1;
        }

        byte[] tagIdByte = nfcTag.getUid();
        // At least seven bytes are required because the NfcV branch reads indices 5 and 6.
        if (tagIdByte == null || tagIdByte.length < 7) {
            return -1;
        }

        byte[] byteToCheck;
        byte btOne = tagIdByte[0];
        byte btTwo = tagIdByte[1];
        byteToCheck = new byte[] { btOne, btTwo };

        // For NfcV tags the key is UID[6] followed by UID[5], in that order, instead of UID[0] and
        // UID[1].
        if (nfcTag.hasNfcV()) {
            btOne = tagIdByte[6];
            btTwo = tagIdByte[5];
            byteToCheck = new byte[] { btOne, btTwo };
        }

        String tagId = ByteUtils.bytesToHex(byteToCheck);
        switch (tagId) {
            case "021F":
                return 56;
            case "0208":
                boolean isMore4kMifareClassic = false;
                // Returns 58 only when the connection succeeds and block 0x4F returns at least two
                // bytes that are both zero. A failed connection, a null read or any other bytes
                // give 57.
                if (nfcTag.connectNfcV()) {
                    byte[] commonDataBlock = nfcTag.readNfcVBlock((byte) 0x4F);
                    if (commonDataBlock != null && commonDataBlock.length >= 2 && commonDataBlock[0] == 0x00
                            && commonDataBlock[1] == 0x00) {
                        isMore4kMifareClassic = true;
                    }
                }

                if (isMore4kMifareClassic) {
                    return 58;
                } else {
                    return 57;
                }
            case "0222":
                return 60;
            case "0223":
                boolean isMore2kMifareDESFire = false;
                // The same test on block 0x3F: 48 when it passes, otherwise 49.
                if (nfcTag.connectNfcV()) {
                    byte[] isMore2kDataBlock = nfcTag.readNfcVBlock((byte) 0x3F);
                    if (isMore2kDataBlock != null && isMore2kDataBlock.length >= 2 && isMore2kDataBlock[0] == 0x00
                            && isMore2kDataBlock[1] == 0x00) {
                        isMore2kMifareDESFire = true;
                    }
                }

                if (isMore2kMifareDESFire) {
                    return 48;
                } else {
                    return 49;
                }
            case "02A3":
                return 54;
            case "02C4":
                return 52;
            case "02C5":
                return 51;
            case "02F3":
                return 55;
            case "02E2":
                return 50;
            // Keys 02E2 and 02E3 both map to 50.
            case "02E3":
                return 50;
            case "02E4":
                return 53;
        }

        return -1;
    }
}
