/*
 * Builds a fresh page-number-to-name table for each call, starting from the four header pages that
 * every Type 2 layout shares. The NTAG21x family differs only in where its dynamic lock page and
 * config pages sit, which the ntag21x helper handles. The other types add their own pages by hand.
 * The config page used for types 3 and 5 (0x25, 0x83) matches the AUTH0 page TagJobs.ntag21xConfig
 * writes for those types.
 */
package unnamed;

import java.util.HashMap;

/**
 * Page-name tables of the tag types with a fixed memory map (the page layouts of the tags'
 * datasheets), keyed by page number. NtagTagReader.classifyName reads the names. A type with no
 * named pages (the ISO 15693 tags, -1) gives an empty map, never null.
 */
public abstract class TagMemoryMaps {

    /** Pages 0-3 of every NFC Forum Type 2 tag. */
    public static HashMap<Integer, String> header() {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(0, "UID0-2 / BCC0");
        map.put(1, "UID3-6");
        map.put(2, "BCC1 / INT / LOCK0-1");
        map.put(3, "OTP / CC");
        return map;
    }

    /** NTAG21x / Ultralight EV1: dynamic lock page (or -1 without one) then CFG 0, CFG 1, PWD, PACK. */
    public static HashMap<Integer, String> ntag21x(int dynamicLock, int cfg0) {
        // Builds on the header, so pages 0 to 3 are always named. For example, ntag21x(0x28, 0x29)
        // names 0x28 LOCK2-4, 0x29 CFG 0, 0x2A CFG 1, 0x2B PWD and 0x2C PACK.
        HashMap<Integer, String> map = header();
        // A negative dynamicLock, as the types without that page pass, adds no lock entry.
        if (dynamicLock >= 0) {
            map.put(dynamicLock, "LOCK2-4");
        }
        map.put(cfg0, "CFG 0 (MIRROR / AUTH0)");
        map.put(cfg0 + 1, "CFG 1 (ACCESS)");
        map.put(cfg0 + 2, "PWD");
        map.put(cfg0 + 3, "PACK");
        return map;
    }

    public static HashMap<Integer, String> forType(int type) {
        HashMap<Integer, String> map;
        switch (type) {
            case 1: // NTAG203
                map = header();
                map.put(40, "LOCK2-3");
                map.put(41, "COUNTER");
                return map;
            case 2: // NTAG210
            case 32: // MIFARE Ultralight EV1 48 bytes
            case 34: // NTAG210u
                return ntag21x(-1, 0x10);
            case 3: // NTAG212
            case 33: // MIFARE Ultralight EV1 128 bytes
                return ntag21x(0x24, 0x25);
            case 4: // NTAG213
                return ntag21x(0x28, 0x29);
            case 31: // NTAG213 TT
                // Same layout as NTAG213, plus one extra page right after PACK.
                map = ntag21x(0x28, 0x29);
                map.put(0x2D, "TAG TAMPER MESSAGE");
                return map;
            case 5: // NTAG215
                return ntag21x(0x82, 0x83);
            case 6: // NTAG216
                return ntag21x(0xE2, 0xE3);
            case 8: // MIFARE Ultralight C
                map = header();
                map.put(0x28, "LOCK2-3");
                map.put(0x29, "COUNTER");
                map.put(0x2A, "AUTH0");
                map.put(0x2B, "AUTH1");
                // Names four pages, 0x2C to 0x2F, all KEY.
                for (int page = 0x2C; page <= 0x2F; page++) {
                    map.put(page, "KEY");
                }
                return map;
            case 9: // MIFARE Ultralight
                return header();
            default:
                // Every call returns a new map, empty for unknown codes including -1, so callers
                // can change it without affecting later calls.
                return new HashMap<>();
        }
    }
}
