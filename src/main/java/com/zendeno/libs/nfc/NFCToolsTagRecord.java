/*
 * Adds older accessor names on top of ItemDetails; each returns the matching ItemDetails getter
 * unchanged, so older callers get the same values.
 */
package com.zendeno.libs.nfc;

import android.nfc.NdefRecord;

import unnamed.ItemDetails;

/**
 * The legacy name of ItemDetails, with the legacy accessor names. getTypeToInt gives the same
 * codes as NFCToolsRecordType.
 */
public class NFCToolsTagRecord extends ItemDetails {

    /**
     * Leaves all state to the no-argument constructor of ItemDetails.
     */
    public NFCToolsTagRecord() {
    }

    public NFCToolsTagRecord(NdefRecord record) {
        super(record);
    }

    public int getTypeToInt() {
        return getRecordType();
    }

    public String getBluetoothMACAddress() {
        return getBluetoothAddress();
    }

    public String getMimeType() {
        return getTypeName();
    }

    public String toText() {
        return getText();
    }

    public int getTotalSize() {
        return getCount();
    }
}
