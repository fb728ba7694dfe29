/*
 * Checked exception that carries one of WDTagProfilesHelper's int error codes, defaulting to -1
 * when no code is given.
 */
package com.zendeno.libs.commons;

public class WDTagProfilesHelperException extends Exception {

    private static final long serialVersionUID = -3484373382465721088L;

    private int errCode = -1; // Default error unknow

    public WDTagProfilesHelperException() { }

    public WDTagProfilesHelperException(int code) {
        errCode = code;
    }

    public WDTagProfilesHelperException(String message, int code) {
        super(message);
        errCode = code;
    }

    public int getCode()
    {
        return errCode;
    }
}
