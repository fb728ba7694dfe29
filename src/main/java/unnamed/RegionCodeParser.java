/*
 * Reads an NFC-V tag and turns one byte of its response into an integer code, giving -1 when there
 * is no helper, the tag can't be reached, the response is too short or the byte is not in the
 * table.
 */
package unnamed;

public abstract class RegionCodeParser {
    /**
     * Command bytes passed unchanged to readNfcV; this code does not interpret them.
     */
    public static final byte[] TAG_ID = new byte[]{2, 43};

    public static int parseRegion(NfcIoHelper helper) {
        // The checks short-circuit in order, so NfcV support is tested before connecting and the
        // read happens only after a successful connect.
        if (helper != null && helper.hasNfcV() && helper.connectNfcV()) {
            byte[] data = helper.readNfcV(TAG_ID);
            // The length check guards the read at offset 14, so a response of 14 bytes or fewer
            // returns -1 instead of throwing ArrayIndexOutOfBoundsException.
            if (data == null || data.length < 15) {
                return -1;
            } else {
                // The region is the hex value of the byte at offset 14 of the response
                String region = ByteUtils.bytesToHex(new byte[]{data[14]});
                // The cases are upper-case two-digit hex, so a match depends on bytesToHex
                // producing that form; for example byte 0x0A must become "0A" to return 90.
                switch (region) {
                    case "01":
                        return 94;
                    case "02":
                    // Some byte values share a result: "02" and "03" both give 85, and "1E" and
                    // "78" both give 89.
                    case "03":
                        return 85;
                    case "04":
                        return 95;
                    case "07":
                        return 91;
                    case "08":
                        return 92;
                    case "09":
                        return 93;
                    case "0A":
                        return 90;
                    case "0B":
                        return 107;
                    case "0D":
                        return 88;
                    case "0E":
                        return 103;
                    case "0F":
                        return 86;
                    case "10":
                        return 108;
                    case "16":
                        return 104;
                    case "17":
                        return 87;
                    case "1E":
                        return 89;
                    case "27":
                        return 96;
                    case "28":
                        return 97;
                    case "29":
                        return 98;
                    case "2A":
                        return 99;
                    case "2D":
                        return 100;
                    case "2F":
                        return 101;
                    case "37":
                        return 102;
                    case "44":
                        return 106;
                    case "74":
                        return 105;
                    case "78":
                        return 89;
                    // Unlisted byte values also return -1, the same value as a failed read, so
                    // callers cannot tell the two apart.
                    default:
                        return -1;
                }
            }
        } else {
            return -1;
        }
    }
}
