// Stand-in NFC tag (a device is not rebuilt): a minimal MIFARE DESFire EV1 / NFC Forum Type 4
// model answering the ISO 7816-4 and DESFire native commands of their specifications. Used by the
// tests and the README's start only.
package com.zendeno.nfctools.stubs;

import android.nfc.NdefMessage;
import android.os.Bundle;

import java.util.Arrays;

/**
 * One application (AID 000001, ISO name D2760000850101) with two standard files: 01 = the
 * capability container (ISO id E103), 02 = the NDEF file (ISO id E104, NLEN then the message).
 * ISO: SELECT by name / by file id (A4), READ BINARY (B0), UPDATE BINARY (D6). DESFire native,
 * wrapped as 90 cmd 00 00 [Lc data] 00, answered with data and 91 status: GetVersion 60 (three
 * parts with AF), FreeMemory 6E, GetApplicationIDs 6A, SelectApplication 5A, GetKeySettings 45,
 * GetFileIDs 6F, GetFileSettings F5, ReadData BD.
 */
public class DesfireModel extends TagModel {

    public static final byte[] APP_AID = {0x01, 0x00, 0x00};
    public static final byte[] ISO_NAME = {(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01};
    public static final int NDEF_FILE_SIZE = 128;

    public final byte[] uid;
    public final byte[] cc = bytes(0x00, 0x0F, 0x20, 0x00, 0x3B, 0x00, 0x34, 0x04, 0x06, 0xE1, 0x04,
            0x00, NDEF_FILE_SIZE, 0x00, 0x00);
    public final byte[] ndef = new byte[NDEF_FILE_SIZE];
    public boolean appSelected;
    public byte[] isoFile;
    public int versionPart;

    public DesfireModel(byte[] uid) {
        this.uid = uid;
    }

    public DesfireModel() {
        this(bytes(0x04, 0x31, 0x42, 0x53, 0x64, 0x75, 0x86));
    }

    @Override
    public byte[] uid() {
        return uid;
    }

    @Override
    public int[] techs() {
        return new int[]{NFC_A, ISO_DEP, NDEF};
    }

    @Override
    public Bundle[] techExtras() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", bytes(0x44, 0x03));
        Bundle isoDep = new Bundle();
        isoDep.putByteArray("histbytes", bytes(0x80));
        return new Bundle[]{nfcA, isoDep, ndefExtras()};
    }

    @Override
    public void onPresented() {
        super.onPresented();
        appSelected = false;
        isoFile = null;
        versionPart = 0;
    }

    public static byte[] sw(int sw1, int sw2) {
        return bytes(sw1, sw2);
    }

    @Override
    public byte[] answer(byte[] f) {
        if (f.length < 4) {
            return null;
        }
        int cla = f[0] & 0xFF;
        int ins = f[1] & 0xFF;
        if (cla == 0x90) {
            byte[] data = f.length > 5 ? Arrays.copyOfRange(f, 5, 5 + (f[4] & 0xFF)) : new byte[0];
            return nativeCommand(ins, data);
        }
        if (cla != 0x00) {
            return sw(0x6E, 0x00);
        }
        switch (ins) {
            case 0xA4: {
                byte[] data = Arrays.copyOfRange(f, 5, 5 + (f[4] & 0xFF));
                if (f[2] == 0x04) {
                    appSelected = Arrays.equals(data, ISO_NAME);
                    isoFile = null;
                    return appSelected ? sw(0x90, 0x00) : sw(0x6A, 0x82);
                }
                if (appSelected && Arrays.equals(data, bytes(0xE1, 0x03))) {
                    isoFile = cc;
                } else if (appSelected && Arrays.equals(data, bytes(0xE1, 0x04))) {
                    isoFile = ndef;
                } else {
                    return sw(0x6A, 0x82);
                }
                return sw(0x90, 0x00);
            }
            case 0xB0: {
                if (isoFile == null) {
                    return sw(0x69, 0x86);
                }
                int offset = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
                // A missing or 00 Le reads no bytes in this stub, unlike ISO 7816-4, where a short
                // Le of 00 asks for up to 256 bytes.
                int length = f.length > 4 ? f[4] & 0xFF : 0;
                if (offset + length > isoFile.length) {
                    return sw(0x6B, 0x00);
                }
                return concat(Arrays.copyOfRange(isoFile, offset, offset + length), sw(0x90, 0x00));
            }
            case 0xD6: {
                if (isoFile != ndef) {
                    return sw(0x69, 0x86);
                }
                int offset = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
                int length = f[4] & 0xFF;
                if (offset + length > ndef.length) {
                    return sw(0x6B, 0x00);
                }
                System.arraycopy(f, 5, ndef, offset, length);
                return sw(0x90, 0x00);
            }
            default:
                return sw(0x6D, 0x00);
        }
    }

    public byte[] nativeCommand(int ins, byte[] data) {
        switch (ins) {
            case 0x60:
                versionPart = 1;
                return concat(bytes(0x04, 0x01, 0x01, 0x01, 0x00, 0x18, 0x05), sw(0x91, 0xAF));
            case 0xAF:
                if (versionPart == 1) {
                    versionPart = 2;
                    return concat(bytes(0x04, 0x01, 0x01, 0x01, 0x04, 0x18, 0x05), sw(0x91, 0xAF));
                }
                if (versionPart == 2) {
                    versionPart = 0;
                    // The batch number and production date after the UID are fixed in this stub,
                    // while a real card reports its own.
                    return concat(concat(uid, bytes(0xBA, 0x55, 0x0F, 0x00, 0x12, 0x15, 0x19)), sw(0x91, 0x00));
                }
                return sw(0x91, 0x1C);
            case 0x6E:
                // The free memory answer is fixed in this stub and is not reduced by the files,
                // unlike a real card, which reports what is left.
                return concat(bytes(0x00, 0x0E, 0x00), sw(0x91, 0x00));
            case 0x6A:
                return concat(APP_AID, sw(0x91, 0x00));
            case 0x5A:
                if (Arrays.equals(data, APP_AID)) {
                    appSelected = true;
                    return sw(0x91, 0x00);
                }
                if (Arrays.equals(data, bytes(0, 0, 0))) {
                    appSelected = false;
                    return sw(0x91, 0x00);
                }
                return sw(0x91, 0xA0);
            case 0x45:
                return concat(bytes(0x0F, appSelected ? 0x21 : 0x01), sw(0x91, 0x00));
            case 0x6F:
                return appSelected ? concat(bytes(0x01, 0x02), sw(0x91, 0x00)) : sw(0x91, 0x00);
            case 0xF5: {
                byte[] file = fileFor(data);
                if (file == null) {
                    return sw(0x91, 0xF0);
                }
                int access = file == cc ? 0xE0 : 0xEE;
                return concat(bytes(0x00, 0x00, 0x00, access, file.length & 0xFF, (file.length >> 8) & 0xFF, 0x00), sw(0x91, 0x00));
            }
            case 0xBD: {
                byte[] file = fileFor(data);
                if (file == null || data.length < 7) {
                    return sw(0x91, 0xF0);
                }
                int offset = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
                int length = (data[4] & 0xFF) | ((data[5] & 0xFF) << 8);
                if (length == 0) {
                    length = file.length - offset;
                }
                if (offset + length > file.length) {
                    return sw(0x91, 0xBE);
                }
                return concat(Arrays.copyOfRange(file, offset, offset + length), sw(0x91, 0x00));
            }
            default:
                return sw(0x91, 0x1C);
        }
    }

    public byte[] fileFor(byte[] data) {
        if (!appSelected || data.length < 1) {
            return null;
        }
        return data[0] == 0x01 ? cc : data[0] == 0x02 ? ndef : null;
    }

    // --- NDEF (the NDEF file: 2-byte NLEN, then the message) -----------------------------------

    @Override
    public int ndefType() {
        return 4;
    }

    @Override
    public int ndefMaxSize() {
        return NDEF_FILE_SIZE - 2;
    }

    @Override
    public NdefMessage readNdef() {
        int length = ((ndef[0] & 0xFF) << 8) | (ndef[1] & 0xFF);
        if (length == 0) {
            return null;
        }
        try {
            return new NdefMessage(Arrays.copyOfRange(ndef, 2, 2 + length));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean writeNdef(NdefMessage message) {
        byte[] bytes = message.toByteArray();
        if (bytes.length > ndefMaxSize()) {
            return false;
        }
        Arrays.fill(ndef, (byte) 0);
        ndef[0] = (byte) (bytes.length >> 8);
        ndef[1] = (byte) bytes.length;
        System.arraycopy(bytes, 0, ndef, 2, bytes.length);
        return true;
    }

    @Override
    public byte[] memory() {
        return ndef;
    }

    @Override
    public int ndefAreaStart() {
        return 0;
    }

    @Override
    public int ndefAreaEnd() {
        return NDEF_FILE_SIZE;
    }

    @Override
    public boolean isNdefWritable() {
        return true;
    }

    @Override
    public boolean makeReadOnly() {
        return false;
    }
}
