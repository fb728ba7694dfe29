/*
 * Maps a page index of a tag memory dump to a numeric code and builds a default settings map of
 * byte values keyed by name.
 */
package unnamed;

import java.util.HashMap;

public abstract class TagMemoryLayout {
    // Derives the access type of a page from the lock and configuration bytes of the memory dump.
    public static int getPageType(byte[] data, int pageCount) {
        // A pageCount below 2 gives 1. Page 2 reads the low three bits of data[10]: none set gives
        // 3, all set gives 1, and some set gives 2.
        int type;
        if (pageCount >= 2) {
            type = 3;
            if (pageCount < 3) {
                int lockBits = data[10] & 7;
                if (lockBits != 0) {
                    type = lockBits == 7 ? 1 : 2;
                }
            } else if (pageCount < 16) {
                if (ByteUtils.isBitSet(new byte[]{data[10], data[11]}, pageCount)) {
                    type = 1;
                }
            } else if (pageCount < 226) {
                // Pages 16-225 share one bit per 16 pages; for example, page 40 checks bit
                // (40-16)/16 = 1 of data[904..905].
                if (ByteUtils.isBitSet(new byte[]{data[904], data[905]}, (pageCount - 16) / 16)) {
                    type = 1;
                }
            } else if (pageCount >= 227) {
                // Pages 227-228 test bit 6 of data[912], pages 229-230 always give 4, and page 231
                // upward gives 0.
                if (pageCount < 229) {
                    if (((data[912] >> 6) & 1) == 1) {
                        type = 1;
                    }
                } else if (pageCount < 231) {
                    type = 4;
                } else {
                    type = 0;
                }
            } else {
                // Page 226 alone uses the low seven bits of data[906]: 0 keeps 3, all 127 gives 1,
                // and anything else gives 2.
                int lockBits = data[906] & 0x7f;
                if (lockBits != 0) {
                    type = lockBits == 127 ? 1 : 2;
                }
            }
        } else {
            type = 1;
        }
        // data[911] is read first on every call, so data needs at least 912 bytes. For pages 3-228
        // at or above the unsigned threshold in data[911], a set bit 7 of data[912] turns 1 into 7
        // and any other code into 6; without that bit, any code other than 1 becomes 5.
        if (pageCount >= (data[911] & 0xFF) && pageCount > 2 && pageCount < 229) {
            if (((data[912] >> 7) & 1) == 1) {
                return type == 1 ? 7 : 6;
            }
            if (type != 1) {
                return 5;
            }
        }
        return type;
    }

    public static HashMap<String, byte[]> createDefaultKeyMap() {
        // A new map is built on each call, so callers may change it. It has no kReadSegCMD,
        // kTotalSeg or kTotalBlocksPerSeg entries, which readSegments requires.
        HashMap<String, byte[]> map = new HashMap<>();
        map.put("kWriteCMD", new byte[]{(byte) 0xA2});
        map.put("kInitialMemoryValues", new byte[]{0x03, 0x00, (byte) 0xFE, 0x00});
        map.put("kOTPOldVersion", new byte[]{});
        map.put("kInitialMemoryValuesOldVersion", new byte[]{});
        map.put("kFirstUserMemorySector", new byte[]{0x04});
        map.put("kLastUserMemorySector", new byte[]{(byte) 0xE1});
        map.put("kBytesPerPage", new byte[]{0x04});
        map.put("kAuthSector", new byte[]{(byte) 0xE3});
        map.put("kPasswordSector", new byte[]{(byte) 0xE5});
        map.put("kAuthCMD", new byte[]{0x1B});
        map.put("kDefaultPassword", new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        map.put("kAuthSet", new byte[]{0x04});
        map.put("kAuthUnset", new byte[]{(byte) 0xFF});
        map.put("kDefaultAuth", new byte[]{(byte) 0xFF});
        return map;
    }
}
