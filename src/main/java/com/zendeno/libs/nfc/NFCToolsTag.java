/*
 * Wraps an Android Tag exactly as NfcTag does, but re-wraps each record it reports in the legacy
 * record type.
 */
package com.zendeno.libs.nfc;

import android.nfc.Tag;

import java.util.ArrayList;

import unnamed.ItemDetails;
import unnamed.NfcTag;

/**
 * The older layer's name of NfcTag: the same tag, with its records as NFCToolsTagRecord.
 */
public class NFCToolsTag extends NfcTag {

    public NFCToolsTag(Tag tag) {
        super(tag);
    }

    @Override
    public ArrayList getRecords() {
        ArrayList<NFCToolsTagRecord> list = new ArrayList<>();
        for (Object record : super.getRecords()) {
            // Each parent entry must be an ItemDetails, or the cast fails; only its NdefRecord is
            // carried into the new object.
            list.add(new NFCToolsTagRecord(((ItemDetails) record).getNdefRecord()));
        }
        return list;
    }
}
