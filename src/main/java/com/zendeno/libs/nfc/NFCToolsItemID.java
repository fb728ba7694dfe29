/*
 * Numbers the tag-information items with ids 101 to 111 and checks whether a value falls in that
 * range.
 */
package com.zendeno.libs.nfc;

/**
 * <p/>
 * NFCToolsItemID to describe custom ID
 */

public class NFCToolsItemID {
    public static final int ITEM_ID_TECH_ID = 101;
    public static final int ITEM_ID_TECH_LIST = 102;
    public static final int ITEM_ID_SERIAL = 103;
    public static final int ITEM_ID_ATQA = 104;
    public static final int ITEM_ID_SAK = 105;
    public static final int ITEM_ID_ATR = 106;
    public static final int ITEM_ID_HEADER_ROM = 107;
    public static final int ITEM_ID_DATA_FORMAT = 108;
    public static final int ITEM_ID_SIZE = 109;
    public static final int ITEM_ID_RECORD = 110;
    public static final int ITEM_ID_PWD = 111;

    /**
     * These bounds must match the lowest and highest ITEM_ID constants; a new id above 111 needs
     * MAX_ID raised.
     */
    private static final int MIN_ID = 101;
    private static final int MAX_ID = 111;

    /**
     * Inclusive check: 101 and 111 pass, 100 and 112 fail. The ids are contiguous, so any value
     * that passes is one of the listed constants.
     */
    public static boolean myIDisOK(int id) {
        return (id >= MIN_ID && id <= MAX_ID);
    }
}
