/*
 * Emulates an NFC tag over host card emulation. A reader sends command APDUs to
 * processCommandApdu, which answers SELECT by application ID, SELECT by file ID and READ BINARY
 * from two in-memory files: the capability container and the NDEF file. Before it handles any
 * command, it rebuilds the NDEF file from the stored records through buildNdefMessage, which also
 * writes the file's size into the capability container. The fields ndefSelected and selectedFile
 * carry state between commands, so a reader must select the application, then a file, then read.
 * onDeactivated clears both fields when the link ends.
 */
package com.zendeno.nfctools.pro.hce;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import java.util.ArrayList;

import unnamed.AppServices;
import unnamed.ByteUtils;
import unnamed.ItemDetails;
import unnamed.ItemRecord;
import unnamed.RateManager;
import unnamed.RecordManager;

public class HostService extends HostApduService {
    
    public static final byte[] NDEF_AID = {(byte)0xD2,(byte)0x76,(byte)0x00,(byte)0x00,(byte)0x85,(byte)0x01,(byte)0x01};
    public static final byte[] SW_SUCCESS = {(byte)0x90,(byte)0x00};
    public static final byte[] SW_FILE_NOT_FOUND = {(byte)0x6A,(byte)0x82};

    // Capability Container file (cc_file) : shall be 15 bytes
    public byte[] ccFile = {
        (byte)0x00,(byte)0x0F, // CCLEN
        (byte)0x20, // Mapping Version
        (byte)0x00,(byte)0x40, // MLe
        (byte)0x00,(byte)0x40, // MLc
        (byte)0x04, // T field of NDEF File Control TLV
        (byte)0x06, // L field of NDEF File Control TLV
        (byte)0xE1,(byte)0x04, // NDEF File ID
        (byte)0x00,(byte)0xFF, // Max NDEF size
        (byte)0x00, // NDEF read access condition
        (byte)0x00 // NDEF write access condition
    };

    // NDEF File (ndef_file) : shall be at least 5 bytes long (2 byte NLEN + 3 byte NDEF)
    public byte[] ndefFileHeader = {
        (byte)0x00,(byte)0x03, // NLEN
        (byte)0xD0,(byte)0x00,(byte)0x00 // NDEF_Message
    };

    public enum FileSelection {
        SELECT_NONE,
        SELECT_CCFILE,
        SELECT_NDEFFILE;
    };

    /**
     * Set by a file SELECT and read by READ BINARY; while it is SELECT_NONE, reads answer
     * SW_FILE_NOT_FOUND.
     */
    public FileSelection selectedFile = FileSelection.SELECT_NONE;
    public boolean ndefSelected = false;

    /**
     * Null until buildNdefMessage succeeds; after that it holds the 2-byte length prefix followed
     * by the encoded message, and READ BINARY serves it as the NDEF file.
     */
    public byte[] ndefMessageBytes = null;

    @Override
    public void onDeactivated(int i) {
        // Clearing both fields makes the next reader repeat the application and file selection
        // before it can read.
        selectedFile = FileSelection.SELECT_NONE;
        ndefSelected = false;
    }

    public final boolean bytesMatch(byte[] b1, int pos1, byte[] b2, int pos2, int len) {
        // The bounds check comes first, so a window past either array's end returns false instead
        // of throwing; for example, a 10-byte array with pos1 5 and len 7 fails here.
        if ( (b1.length < pos1+len) || (b2.length < pos2+len) ) return false;
        for (int i=0; i<len; i++) if (b1[pos1+i] != b2[pos2+i]) return false;
        return true;
    }

    // Writes the max NDEF size into the capability container
    public final boolean updateCcFileSize(int ndefSize, int extraSize) {
        try {
            // The size is written big-endian into indices 11 and 12; 40 + 2 gives 0x00, 0x2A.
            ccFile[11] = (byte) (((ndefSize + extraSize) >> 8) & 0xff);
            ccFile[12] = (byte) ((ndefSize + extraSize) & 0xff);
            return true;
        }
        catch(Exception e) { }
        return false;
    }

    public final boolean buildNdefMessage() {

        RateManager rateManager = RateManager.getInstance();
        RecordManager recordManager = AppServices.getInstance().recordManager;
        
        // A message is built only when a RateManager instance exists, its rate modal has been
        // shown and at least one record is stored; otherwise the false result makes the caller
        // answer SW_FILE_NOT_FOUND.
        if (rateManager != null && rateManager.isRateModalShown() && recordManager.count() > 0) {
            ArrayList<ItemRecord> recordList = recordManager.getAll();
            ArrayList<NdefRecord> ndefList = new ArrayList<>();

            // Records without details, or whose details give no NdefRecord, are skipped; if all of
            // them are skipped, the method returns false.
            for (ItemRecord records: recordList) {
                ItemDetails itemDetails = records.getDetails();
                if (itemDetails != null) {
                    NdefRecord ndefRecord = itemDetails.toNdefRecord();
                    if (ndefRecord != null) {
                        ndefList.add(ndefRecord);
                    }
                }
            }

            if (!ndefList.isEmpty()) {

                NdefRecord[] ndefRecords = ndefList.toArray(new NdefRecord[0]);

                NdefMessage ndefMessage = new NdefMessage(ndefRecords);
                byte[] ndefRawData = ndefMessage.toByteArray();

                // The file starts with a big-endian 2-byte length ahead of the message; a 300-byte
                // message gives the prefix 0x01, 0x2C and a 302-byte array.
                this.ndefMessageBytes = new byte[ndefRawData.length + 2];
                this.ndefMessageBytes[0] = (byte) ((ndefRawData.length & 0xff00) >> 8);
                this.ndefMessageBytes[1] = (byte) (ndefRawData.length & 0xff);
                System.arraycopy(ndefRawData, 0, this.ndefMessageBytes, 2, ndefRawData.length);

                // The capability container's size is set to the whole file, message plus prefix,
                // and its result becomes the return value.
                return updateCcFileSize(ndefRawData.length, 2);
            }
        }

        return false;
    }

    @Override
    public byte[] processCommandApdu(byte[] bytes, Bundle bundle) {

        if (bytes == null || bytes.length < 5) return SW_FILE_NOT_FOUND;

        // The NDEF file is rebuilt on each command, so reads reflect the records stored at that
        // moment.
        if (!buildNdefMessage()) return SW_FILE_NOT_FOUND;

        boolean resultProcessedOk = false;
        byte[] resultData = null;

        switch(bytes[1]) {
            case (byte)0xA4: // SELECT FILE
                resultProcessedOk = true;
                // A P1 of 4 selects by name: bytes[4] gives how many data bytes, starting at index
                // 5, are compared with NDEF_AID.
                if (bytes[2] == 4) { // Application selection 
                    if (bytesMatch(bytes, 5, NDEF_AID, 0, bytes[4])) {
                        this.ndefSelected = true;
                    }
                    else {
                        resultProcessedOk = false;
                    }
                }
                else if (bytes[2] == 0) { // File selection
                    if (this.ndefSelected) {
                        int selectedFileId = 0;
                        if (bytes.length < 5 + bytes[4]) {
                            resultProcessedOk = false;
                        }
                        else {
                            // The ID bytes are folded big-endian, so data bytes E1 03 give 0xE103,
                            // the capability container, and E1 04 give the NDEF file.
                            for(int i=0; i<bytes[4]; i++) selectedFileId = (selectedFileId << 8) | (bytes[5+i] & 0xff);
                            switch(selectedFileId) {
                                case 0xE103: this.selectedFile = FileSelection.SELECT_CCFILE; break;
                                case 0xE104: this.selectedFile = FileSelection.SELECT_NDEFFILE; break;
                                default: resultProcessedOk = false; break;
                            }
                        }
                    }
                    else {
                        resultProcessedOk = false;
                    }
                }
                else {
                    resultProcessedOk = false;
                }
                break;
            
            case (byte)0xB0: // READ BINARY
                if (this.ndefSelected) {
                    
                    resultProcessedOk = false;

                    // P1 and P2 form the big-endian read offset; 0x00, 0x02 reads from byte 2,
                    // past the NDEF length prefix.
                    int offset = ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);

                    byte[] sourceData = null;
                    switch(selectedFile) {
                        case SELECT_CCFILE: sourceData = this.ccFile; resultProcessedOk = true; break;
                        case SELECT_NDEFFILE: sourceData = this.ndefMessageBytes; resultProcessedOk = true; break;
                    }

                    if (resultProcessedOk) {
                        try {
                            // Le is read as unsigned, so 0x80 to 0xFF request 128 to 255 bytes
                            // instead of a negative count.
                            int responseSize = ByteUtils.unsignedByte(bytes[4]);

                            // The length is clamped to what lies past the offset: reading the
                            // 15-byte capability container at offset 10 with Le 15 returns 5
                            // bytes, and an offset past the end returns only the status word.
                            int remainingSize = sourceData != null ? sourceData.length - offset : 0;
                            if (remainingSize < 0) remainingSize = 0;
                            if (responseSize > remainingSize) responseSize = remainingSize;

                            resultData = new byte[responseSize + SW_SUCCESS.length];
                            if (responseSize > 0) {
                                System.arraycopy(sourceData, offset, resultData, 0, responseSize);
                            }
                            System.arraycopy(SW_SUCCESS, 0, resultData, responseSize, SW_SUCCESS.length);
                        }
                        catch(Exception e) { }
                    }
                }
                break;
        }

        // A successful SELECT leaves resultData null and answers with the success status alone;
        // unhandled instructions and failed checks answer SW_FILE_NOT_FOUND.
        byte[] result = resultProcessedOk ? (resultData != null ? resultData : SW_SUCCESS) : SW_FILE_NOT_FOUND;
        return result;
    }
}
