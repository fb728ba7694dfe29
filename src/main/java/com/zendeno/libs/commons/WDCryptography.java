/*
 * Gives a new identifier on every call by handing off to DigestUtils.randomUuid.
 */
package com.zendeno.libs.commons;

import unnamed.DigestUtils;

/**
 * Identifiers for the older layer's list items.
 */
public class WDCryptography {

    public static String getUUID() {
        return DigestUtils.randomUuid();
    }
}
