/*
 * Turns the present moment into text in two fixed shapes, reading the clock afresh on each call,
 * by handing off to DateFormatter.
 */
package com.zendeno.libs.commons;

import unnamed.DateFormatter;

/**
 * The current date and time as the older layer writes it in profile files and file names.
 */
public class WDDateTime {

    /** yyyyMMddHHmmss, used in the profile and export file names. */
    public static String getNowToFormatYmdHMS() {
        return DateFormatter.getFileTimestamp();
    }

    /** The RFC 2445 (iCalendar) local date-time form, yyyyMMdd'T'HHmmss. */
    public static String getNowToFormat2445() {
        // The quotes make T a literal letter between the date digits and the time digits.
        return DateFormatter.format("yyyyMMdd'T'HHmmss");
    }
}
