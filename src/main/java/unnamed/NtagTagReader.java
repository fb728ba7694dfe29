/*
 * Classifies tag memory-map entries and raw tag bytes into small integer type codes. A reader is
 * built from a tag type and raw data, and the constructor fetches the Integer-keyed name map for
 * that type from TagMemoryMaps. lookupName and typeOf consult that map first and fall back to
 * classifyByte only for tag types in secondCodes. checkCounter finds a CFG 0 or AUTH0 entry and
 * compares a byte of rawData at an offset derived from its key.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NtagTagReader {

    public static final List firstCodes = Arrays.asList(9, 8, 32, 33, 34, 2, 3, 4, 31, 5, 6);
    public static final List secondCodes = Arrays.asList(61, 62, 63, 64, 65, 109, 67, 66, 110, 49, 57, 48, 58);
    /**
     * Keys are Integer and values String, as the casts in typeOf and checkCounter require.
     */
    public final HashMap entries;
    public final int tagType;
    public final byte[] rawData;

    public NtagTagReader(int i, byte[] bArr) {
        this.tagType = i;
        this.rawData = bArr;
        this.entries = TagMemoryMaps.forType(i);
    }

    /**
     * Maps 66 to 63, 110 to 75 and 63 to 79; every other value gives -1.
     */
    public static int convertCode(int i) {
        if (i == 66) {
            return 63;
        }
        if (i == 110) {
            return 75;
        }
        if (i != 63) {
            return -1;
        }
        return 79;
    }

    /**
     * Tests run in order and the first match wins: LOCK0 may appear anywhere in the name, most
     * others are prefixes, TAG TAMPER MESSAGE, AUTH0 and AUTH1 must match exactly, and anything
     * else gives 15. For example "CFG 1 x" gives 6 and "XLOCK0" gives 2.
     */
    public static int classifyName(String str) {
        if (str.startsWith("UID")) {
            return 1;
        }
        if (str.contains("LOCK0")) {
            return 2;
        }
        if (str.startsWith("OTP")) {
            return 3;
        }
        if (str.startsWith("LOCK2")) {
            return 4;
        }
        if (str.startsWith("CFG 0")) {
            return 5;
        }
        if (str.startsWith("CFG 1")) {
            return 6;
        }
        if (str.startsWith("PWD")) {
            return 7;
        }
        if (str.startsWith("PACK")) {
            return 8;
        }
        if (str.equals("TAG TAMPER MESSAGE")) {
            return 9;
        }
        if (str.startsWith("COUNT")) {
            return 10;
        }
        if (str.equals("AUTH0")) {
            return 11;
        }
        return str.equals("AUTH1") ? 12 : 15;
    }

    /**
     * True when i2 is 2, 3, 4, 6, 10, 14 or 15 whatever i is; when i2 is 5 only if i is 31, so
     * (31, 5) is true and (30, 5) false; false otherwise.
     */
    public static boolean isValidForCode(int i, int i2) {
        if (i2 != 2 && i2 != 3 && i2 != 4) {
            if (i2 == 5) {
                return i == 31;
            }
            if (i2 != 6 && i2 != 10 && i2 != 14 && i2 != 15) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSpecialCode(int i) {
        return i == 2 || i == 3 || i == 4 || i == 10 || i == 14;
    }

    public static boolean isFirstCode(int i) {
        return firstCodes.contains(i);
    }

    public static boolean isSecondCode(int i) {
        return secondCodes.contains(i);
    }

    public static boolean isAuthCode(int i) {
        return i == 7 || i == 8;
    }

    public String lookupName(int i) {
        HashMap hashMap = this.entries;
        Object obj = hashMap.get(i);
        if (obj != null) {
            return (String) obj;
        }
        // With no mapped name, type 13 yields CC, type 14 yields COUNTER and anything else null.
        int type = typeOf(i);
        if (type != 13) {
            return type != 14 ? null : "COUNTER";
        }
        return "CC";
    }

    public final int classifyByte(int i) {
        // Only index 0 with raw data starting with byte -31 or -30 (0xE1 or 0xE2 unsigned) gives
        // 13; otherwise an index equal to convertCode(tagType) gives 14, so for tagType 66 index
        // 63 gives 14, and all else 0.
        if (i == 0 && this.rawData != null && this.rawData.length > 0
                && (this.rawData[0] == -31 || this.rawData[0] == -30)) {
            return 13;
        }
        return i == convertCode(this.tagType) ? 14 : 0;
    }

    public int typeOf(int i) {
        Object obj = this.entries.get(i);
        if (obj != null) {
            return classifyName((String) obj);
        }
        // Unmapped indexes get 0 unless the tag type is in secondCodes.
        if (isSecondCode(this.tagType)) {
            return classifyByte(i);
        }
        return 0;
    }

    public boolean checkCounter(int i) {
        // Only tag types in firstCodes with non-null raw data can return true.
        if (!isFirstCode(this.tagType) || this.rawData == null) {
            return false;
        }
        for (Object item : this.entries.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            int type = classifyName((String) entry.getValue());
            int offset;
            // CFG 0 entries read byte 3 of their four-byte block and AUTH0 entries byte 0; -1
            // marks any other type as skipped. HashMap iteration order decides which entry comes
            // first when several qualify.
            if (type == 5) {
                offset = 3;
            } else if (type != 11) {
                offset = -1;
            } else {
                offset = 0;
            }
            if (offset != -1) {
                // Only the first CFG 0 or AUTH0 entry found is checked.
                int index = (((Integer) entry.getKey()).intValue() << 2) + offset;
                // An index past the end of rawData gives false rather than throwing; masking with
                // 255 makes the byte compare as 0 to 255.
                return index < this.rawData.length && i >= (this.rawData[index] & 255);
            }
        }
        return false;
    }
}
