/*
 * Defines negative integer codes for NFC adapter, tag read and tag write failures, and maps a code
 * to a description string through getError.
 */
package com.zendeno.libs.nfc;

/**
 * <p/>
 * NFCToolsError, give feedback on error
 */

public final class NFCToolsError {

    // Unknown error
    public static final int ERR_UNKNOW_ERROR = -1;

    // Adapter
    public static final int ERR_ADAPTER_NOT_SUPPORTED = -2;
    public static final int ERR_ADAPTER_NOT_ENABLED = -3;

    // Read Error
    public static final int ERR_UNKNOW_TAG = -4;
    public static final int ERR_IO_READ_TAG = -5;

    // Write Error
    public static final int ERR_IO_WRITE_TAG = -6;
    public static final int ERR_INCORRECT_MODE = -7;
    public static final int ERR_NOT_WRITABLE_TAG = -8;
    public static final int ERR_SIZE_EXCEEDS = -9;
    public static final int ERR_FORMAT_TAG = -10;
    public static final int ERR_NDEF_NOT_SUPPORTED = -11;
    public static final int ERR_NO_DATA_TO_WRITE = -12;
    public static final int ERR_AUTH = -13;

    // Get error description, null for codes without one
    public static String getError(int errID) {
        String msg = new String();
        // Each listed case breaks with msg still holding the String built above, so getError(-5)
        // returns that String.
        switch (errID) {
            case ERR_ADAPTER_NOT_SUPPORTED:

                break;
            case ERR_ADAPTER_NOT_ENABLED:

                break;
            case ERR_UNKNOW_TAG:

                break;
            case ERR_IO_READ_TAG:

                break;
            case ERR_IO_WRITE_TAG:

                break;
            case ERR_INCORRECT_MODE:

                break;
            case ERR_NOT_WRITABLE_TAG:

                break;
            case ERR_SIZE_EXCEEDS:

                break;
            case ERR_FORMAT_TAG:

                break;
            case ERR_NDEF_NOT_SUPPORTED:

                break;
            // Codes with no case land here: ERR_UNKNOW_ERROR (-1), ERR_NO_DATA_TO_WRITE (-12),
            // ERR_AUTH (-13) and any number outside the table, so getError(-13) returns null.
            // Callers must check for null before using the result.
            default:
                msg = null;
                break;
        }
        return msg;
    }

}
