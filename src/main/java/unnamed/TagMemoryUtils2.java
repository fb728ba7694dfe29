/*
 * Holds helpers for Type 2 NFC tags. One maps a page number and a memory image to an access code,
 * one reads a single reply byte through NfcIoHelper with a fixed fallback, and one builds the
 * default configuration map, whose kAuthSector and kDefaultAuth keys are the ones NfcTagUtils
 * looks up.
 */
package unnamed;

import java.util.HashMap;

public abstract class TagMemoryUtils2 {
    /**
     * Pages below 2 give 1. Page 2 reads the low three bits of data[10]: none set gives 3, all set
     * gives 1, and a mix gives 2. Pages 3 to 15 test bit page of data[10..11], and pages 16 to 39
     * test bit (page-16)/2 of data[160..161]. Page 40 reads six bits of data[162] the same way.
     * Pages 41 and 42 test bit 6 of data[168], pages 43 and 44 give 4, and pages from 45 up give
     * 0.
     */
    public static int getTagType(byte[] data, int page) {
        int access;
        if (page >= 2) {
            access = 3;
            if (page < 3) {
                int lockBits = data[10] & 7;
                if (lockBits != 0) {
                    if (lockBits == 7) {
                        access = 1;
                    } else {
                        access = 2;
                    }
                }
            } else if (page < 16) {
                if (ByteUtils.getBit(new byte[]{data[10], data[11]}, page)) {
                    access = 1;
                }
            } else if (page < 40) {
                int bitIndex = (page - 16) / 2;
                if (ByteUtils.getBit(new byte[]{data[160], data[161]}, bitIndex)) {
                    access = 1;
                }
            } else if (page >= 41) {
                if (page < 43) {
                    if ((data[168] >> 6 & 1) == 1) {
                        access = 1;
                    }
                } else if (page < 45) {
                    access = 4;
                } else {
                    access = 0;
                }
            } else {
                int lockBits = data[162] & 0x3f;
                if (lockBits != 0) {
                    if (lockBits == 63) {
                        access = 1;
                    } else {
                        access = 2;
                    }
                }
            }
        } else {
            access = 1;
        }

        // data[167] is read for every page, so data needs at least 168 bytes. Pages 3 to 42 at or
        // beyond that unsigned threshold are reclassified: if bit 7 of data[168] is set they give
        // 7 or 6, otherwise any code other than 1 becomes 5. For example, page 20 with data[167] =
        // 16, bit 7 clear and code 3 returns 5.
        if (page >= (data[167] & 0xFF) && page > 2 && page < 43) {
            if ((data[168] >> 7 & 1) == 1) {
                if (access == 1) {
                    return 7;
                }
                return 6;
            }

            if (access != 1) {
                return 5;
            }
        }
        return access;
    }

    public static byte readCapacityByte(NfcIoHelper nfcIoHelper) {
        if (nfcIoHelper != null) {
            if (nfcIoHelper.hasNfcA()) {
                if (nfcIoHelper.isNdefType2()) {
                    if (nfcIoHelper.connectNfcA()) {
                        byte[] response = nfcIoHelper.readNfcA(new byte[]{-92, 0});
                        if (response != null) {
                            int length = response.length;
                            if (length >= 5) {
                                return response[4];
                            }
                        }
                    }
                }
            }
        }
        // Returns 73 when any check fails or the reply is shorter than five bytes.
        return 73;
    }

    /**
     * Returns a fresh map on each call, so callers may change it freely; kWriteCMD holds the same
     * 0xA2 byte that authenticateSector sends for its writes.
     */
    public static HashMap createDefaultConfig() {
        HashMap map = new HashMap<>();
        map.put("kWriteCMD", new byte[]{(byte) 0xA2});
        map.put("kInitialMemoryValues", new byte[]{0x01, 0x03, (byte) 0xA0, 0x0C, 0x34, 0x03, 0x00, (byte) 0xFE});
        map.put("kFirstUserMemorySector", new byte[]{0x04});
        map.put("kLastUserMemorySector", new byte[]{(byte) 0x27});
        map.put("kBytesPerPage", new byte[]{0x04});
        map.put("kAuthSector", new byte[]{(byte) 0x29});
        map.put("kPasswordSector", new byte[]{(byte) 0x2B});
        map.put("kAuthCMD", new byte[]{0x1B});
        map.put("kDefaultPassword", new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        map.put("kAuthSet", new byte[]{0x04});
        map.put("kAuthUnset", new byte[]{(byte) 0xFF});
        map.put("kDefaultAuth", new byte[]{(byte) 0xFF});
        return map;
    }
}
