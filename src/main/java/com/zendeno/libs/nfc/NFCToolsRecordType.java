/*
 * Numbers record formats from 1 to 24 and lists one host name string for each social network
 * record type. It only holds constants and, unlike the ID classes, has no range check.
 */
package com.zendeno.libs.nfc;

/**
 * <p/>
 * NFCToolsRecordType to describe record format
 */
public class NFCToolsRecordType {
    // Define each Record Type
    public static final int RECORD_TYPE_UNKNOW = 1;
    /**
     * These values do not line up with NFCToolsRecordID: TEXT is 2 here but RECORD_ID_TEXT is 1.
     * This table also adds MEDIA, EMPTY and TASK and has no CUSTOM_URI or SOCIAL entry, so
     * converting between the two needs an explicit mapping.
     */
    public static final int RECORD_TYPE_TEXT = 2;
    public static final int RECORD_TYPE_URI = 3;
    public static final int RECORD_TYPE_APP = 4;
    public static final int RECORD_TYPE_MAIL = 5;
    public static final int RECORD_TYPE_CONTACT = 6;
    public static final int RECORD_TYPE_TEL = 7;
    public static final int RECORD_TYPE_SMS = 8;
    public static final int RECORD_TYPE_CUSTOM = 9;
    public static final int RECORD_TYPE_MEDIA = 10;
    public static final int RECORD_TYPE_EMPTY = 11;
    public static final int RECORD_TYPE_GEO = 12;
    public static final int RECORD_TYPE_ADDRESS = 13;
    public static final int RECORD_TYPE_BLUETOOTH = 14;
    public static final int RECORD_TYPE_WIFI = 15;
    public static final int RECORD_TYPE_FACEBOOK = 16;
    public static final int RECORD_TYPE_TWITTER = 17;
    public static final int RECORD_TYPE_GOOGLEPLUS = 18;
    public static final int RECORD_TYPE_LINKEDIN = 19;
    public static final int RECORD_TYPE_PINTEREST = 20;
    public static final int RECORD_TYPE_INSTAGRAM = 21;
    public static final int RECORD_TYPE_TUMBLR = 22;
    public static final int RECORD_TYPE_GITHUB = 23;
    public static final int RECORD_TYPE_TASK = 24;

    // Domain for social network
    public static final String FACEBOOK_DOMAIN = "facebook.com";
    public static final String TWITTER_DOMAIN = "twitter.com";
    /**
     * Unlike the others, this is a subdomain rather than a bare domain.
     */
    public static final String GOOGLEPLUS_DOMAIN = "plus.google.com";
    public static final String LINKEDIN_DOMAIN = "linkedin.com";
    public static final String PINTEREST_DOMAIN = "pinterest.com";
    public static final String INSTAGRAM_DOMAIN = "instagram.com";
    public static final String TUMBLR_DOMAIN = "tumblr.com";
    public static final String GITHUB_DOMAIN = "github.com";
}
