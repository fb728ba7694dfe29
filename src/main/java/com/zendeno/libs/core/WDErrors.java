/*
 * Defines one shared string error code, ERR_1, whose value is "1".
 */
package com.zendeno.libs.core;

public class WDErrors {

    public static final String ERR_1 = "1";
}
