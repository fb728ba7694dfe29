package com.zendeno.libs.nfc;

/**
 * <p/>
 * NFCToolsRecordID to describe ID for each record
 */

public class NFCToolsRecordID {
    /**
     * IDs run without gaps from 0 to 22, and 0 (unknown) still counts as valid.
     */
    public static final int RECORD_ID_UNKNOW = 0;    // Unknow
    public static final int RECORD_ID_TEXT = 1;      // Simple Text
    public static final int RECORD_ID_URI = 2;       // URI
    public static final int RECORD_ID_APP = 3;       // other Application
    public static final int RECORD_ID_MAIL = 4;      // mailto:
    public static final int RECORD_ID_CONTACT = 5;   // vCard
    public static final int RECORD_ID_TEL = 6;       // tel:
    public static final int RECORD_ID_SMS = 7;       // sms:
    public static final int RECORD_ID_CUSTOM = 8;    // Custom
    public static final int RECORD_ID_GEO = 9;       // GEO
    public static final int RECORD_ID_ADDRESS = 10;  // Address
    public static final int RECORD_ID_BLUETOOTH = 11;// Bluetooth
    public static final int RECORD_ID_CUSTOM_URI = 12;// Custom URI
    public static final int RECORD_ID_WIFI = 13;    // WiFi
    public static final int RECORD_ID_SOCIAL = 14;  // Social Network
    public static final int RECORD_ID_FACEBOOK = 15;// Facebook
    public static final int RECORD_ID_TWITTER = 16; // Twitter
    public static final int RECORD_ID_GOOGLEPLUS = 17; // Google+
    public static final int RECORD_ID_LINKEDIN = 18; // LinkedIn
    public static final int RECORD_ID_PINTEREST = 19; // Pinterest
    public static final int RECORD_ID_INSTAGRAM = 20; // Instagram
    public static final int RECORD_ID_TUMBLR = 21;  // Tumblr
    public static final int RECORD_ID_GITHUB = 22;  // Github

    private static final int MIN_ID = 0;
    private static final int MAX_ID = 22;

    /**
     * Range test only: -1 and 23 fail, 0 and 22 pass. An ID added after 22 is rejected unless
     * MAX_ID is raised.
     */
    public static boolean myIDisOK(int id) {
        return (id >= MIN_ID && id <= MAX_ID);
    }
}
