package unnamed;

import java.util.HashMap;

/**
 * The format map of a MIFARE Classic 1K for MemoryCardUtils.writeCardData (from its datasheet):
 * 16-byte blocks up to block 0x3F written with zeros, block 0 (manufacturer) skipped, each
 * sector trailer written back to the transport configuration (key A FF..FF, access bits FF 07 80,
 * byte 69, key B FF..FF).
 */
public abstract class MifareClassicConfig {

    public static HashMap getDefaults() {
        byte[] trailers = new byte[16];
        byte[] skipped = new byte[17];
        for (int sector = 0; sector < 16; sector++) {
            trailers[sector] = (byte) (sector * 4 + 3);
            skipped[sector + 1] = trailers[sector];
        }
        HashMap map = new HashMap();
        map.put("kBytesPerPage", new byte[]{0x10});
        map.put("kFirstUserMemorySector", new byte[]{0x01});
        map.put("kLastUserMemorySector", new byte[]{0x3F});
        map.put("kFormatSkipAds", skipped);
        map.put("kTrailerAds", trailers);
        map.put("kDefaultTrailerValues", new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, 0x07, (byte) 0x80, 0x69,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        return map;
    }
}
