/*
 * Holds one discovered android.nfc.Tag with the NfcIoHelper built from it, and works out a numeric
 * chip type by probing the tag. NfcV tags are sorted by id byte 6, IsoDep tags go to
 * DeviceModelDetector, and other NfcA tags except MIFARE Classic are sent GET_VERSION, with
 * Android's MifareUltralight and Ndef views as the fallback. The result is found once and kept in
 * typeCode. Readers share the helper through the pass-through methods and push NDEF records into
 * the records list.
 */
package unnamed;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

import java.util.ArrayList;

/**
 * A discovered tag: the android.nfc.Tag, its I/O helper, the NDEF records read from it and its
 * type code (the values of WriteDumpActivity.getTagTypeName, -1 when unknown). getTagId() is the
 * id as hex text; getUid()/getId() give the bytes.
 */
public class NfcTag {

    /**
     * May be null; every method that reads it checks first and answers null, an empty value or -1
     * instead of throwing.
     */
    public final Tag tag;
    /**
     * Built once in the constructor and shared by type detection, the signature reads and the
     * readers' shortcuts; close() and closeConnection() both close it.
     */
    public final NfcIoHelper io;
    /**
     * Raw list filled by addRecord; getRecords casts each entry to NdefRecord, so only NdefRecord
     * objects may go in.
     */
    public final ArrayList records = new ArrayList();
    public int ndefSize = 0;
    /**
     * Null means not detected yet; once getTypeCode fills it, every later call reuses the value,
     * -1 included.
     */
    public Integer typeCode = null;

    public NfcTag(Tag tag) {
        this.tag = tag;
        this.io = new NfcIoHelper(tag);
    }

    public Tag getTag() {
        return tag;
    }

    public NfcIoHelper getIo() {
        return io;
    }

    public NfcIoHelper getIoHelper() {
        return io;
    }

    public NfcIoHelper getConnection() {
        return io;
    }

    public byte[] getUid() {
        return tag == null ? null : tag.getId();
    }

    public byte[] getId() {
        return getUid();
    }

    /** The id as hex pairs separated by ":", e.g. "04:A2:1B:..."; null without an id. */
    public String getTagId() {
        byte[] uid = getUid();
        if (uid == null) {
            return null;
        }
        return ByteUtils.insertSeparator(ByteUtils.bytesToHex(uid), ":", 2);
    }

    /**
     * Unlike getTagId this answers "" rather than null when there is no id; the bytes are reversed
     * first, so an id 04 A2 1B gives "1B:A2:04".
     */
    public String getReversedTagId() {
        byte[] uid = getUid();
        if (uid == null) {
            return "";
        }
        byte[] reversed = new byte[uid.length];
        for (int i = 0; i < uid.length; i++) {
            reversed[i] = uid[uid.length - 1 - i];
        }
        return ByteUtils.insertSeparator(ByteUtils.bytesToHex(reversed), ":", 2);
    }

    public String[] getTechList() {
        // Returns an empty array instead of null when there is no tag, so callers can loop without
        // a check.
        return tag == null ? new String[0] : tag.getTechList();
    }

    public boolean isTagPresent() {
        return tag != null;
    }

    public void close() {
        io.close();
    }

    public void closeConnection() {
        io.close();
    }

    // --- type ---------------------------------------------------------------------------------

    /** The type code, found once from the tag's answers. */
    public int getTypeCode() {
        // Detection sends radio commands, so it runs on the first call only; a failed detection
        // stays cached as -1 and is never retried for this object.
        if (typeCode == null) {
            typeCode = detectTypeCode();
        }
        return typeCode;
    }

    public int getIndex() {
        return getTypeCode();
    }

    public int getWriteCommand() {
        return getTypeCode();
    }

    /** The product name of a type code (the names WriteDumpActivity shows), null when unknown. */
    public String getTagName(Context context, int code) {
        // The context argument is not read here; unlisted codes, -1 included, answer null.
        switch (code) {
            case 1:   return "NTAG203";
            case 2:   return "NTAG210";
            case 3:   return "NTAG212";
            case 4:   return "NTAG213";
            case 5:   return "NTAG215";
            case 6:   return "NTAG216";
            case 8:   return "Mifare Ultralight C";
            case 9:   return "Mifare Ultralight";
            case 31:  return "NTAG213TT";
            case 32:  return "Mifare Ultralight EV1 (48b)";
            case 33:  return "Mifare Ultralight EV1 (128b)";
            case 34:  return "NTAG210u";
            case 48:  return "ST25TV02K";
            case 49:  return "ST25TV512";
            case 57:  return "ST25TV512-C";
            case 58:  return "ST25TV02K-C";
            case 60:  return "STLRI2K";
            case 61:  return "ICODE SLI";
            case 62:  return "ICODE SLIX";
            case 63:  return "ICODE SLIX2";
            case 64:  return "ICODE SLI-S";
            case 65:  return "ICODE SLIX-S";
            case 66:  return "ICODE DNA";
            case 67:  return "ICODE SLIX-L";
            case 85:  return "EM4035";
            case 86:  return "EM4237";
            case 87:  return "EM4237 SLIX";
            case 88:  return "EM4237 SLIC";
            case 109: return "ICODE SLI-L";
            case 110: return "ICODE 3";
            default:  return null;
        }
    }

    /** The NDEF type reported by Android (e.g. org.nfcforum.ndef.type2), null without NDEF. */
    public String getTagType() {
        Ndef ndef = getNdef();
        return ndef == null ? null : ndef.getType();
    }

    /**
     * Tech checks run in a fixed order (NfcV, then IsoDep, then NfcA without MIFARE Classic), so a
     * tag offering several techs is judged by the first match. A tag with none of these techs
     * gives -1, and so does a missing tag or id; each probing branch closes the helper before
     * returning.
     */
    public final int detectTypeCode() {
        byte[] uid = getUid();
        if (tag == null || uid == null) {
            return -1;
        }
        if (io.hasNfcV()) {
            int code = -1;
            // Only 8-byte ids are decoded, by their byte 6; any other length or byte 6 value keeps
            // -1, but the helper is still closed.
            if (uid.length == 8 && uid[6] == 0x02) {
                code = TagTypeResolver.getTagType(this);
            } else if (uid.length == 8 && uid[6] == 0x04) {
                code = icodeType(uid);
            } else if (uid.length == 8 && uid[6] == 0x16) {
                code = RegionCodeParser.parseRegion(io);
            }
            io.close();
            return code;
        }
        if (io.hasIsoDep()) {
            int code = DeviceModelDetector.detectModelCode(io);
            io.close();
            return code;
        }
        if (io.hasNfcA() && !io.hasMifareClassic()) {
            int code = ultralightType();
            io.close();
            return code;
        }
        return -1;
    }

    /** ICODE: IC type in byte 5 of the UID, the SLIX/SLIX2 variant in bits 4-5 of byte 4. */
    public static int icodeType(byte[] uid) {
        // Needs at least six id bytes; detectTypeCode only passes eight. Masking with 0x03 keeps
        // just bits 4-5 even for a negative byte. Example: uid[5] = 0x01 with uid[4] = 0x20 gives
        // variant 2 and 62 (ICODE SLIX); uid[4] = 0x10 gives variant 1 and 63 (ICODE SLIX2);
        // variants 0 and 3 fall to the plain type.
        int variant = (uid[4] >> 4) & 0x03;
        switch (uid[5]) {
            case 0x01:
                return variant == 2 ? 62 : variant == 1 ? 63 : 61;
            case 0x02:
                return variant == 2 ? 65 : 64;
            case 0x03:
                return variant == 2 ? 67 : 109;
            default:
                return -1;
        }
    }

    /** GET_VERSION (0x60): product type in byte 2, subtype 3, major version 4, storage size 6. */
    public final int ultralightType() {
        // Without an NfcA connection no probe is possible, so the answer is -1 and the
        // first-generation fallback below is skipped.
        if (!io.connectNfcA()) {
            return -1;
        }
        byte[] version = io.readNfcA(new byte[]{0x60});
        // The answer is used only when it has at least 8 bytes and byte 1 equals 0x04; a null,
        // short or different answer drops to the first-generation checks below.
        if (version != null && version.length >= 8 && version[1] == 0x04) {
            int storage = version[6] & 0xFF;
            if (version[2] == 0x04) {
                if (version[3] == 0x05) {
                    return storage == 0x0B ? 34 : -1;
                }
                // Example: storage 0x11 gives 5 (NTAG215); 0x0F gives 31 (NTAG213TT) when the
                // major version byte is 0x03, otherwise 4 (NTAG213).
                switch (storage) {
                    case 0x0B:
                        return 2;
                    case 0x0E:
                        return 3;
                    case 0x0F:
                        return version[4] == 0x03 ? 31 : 4;
                    case 0x11:
                        return 5;
                    case 0x13:
                        return 6;
                    default:
                        return -1;
                }
            }
            if (version[2] == 0x03) {
                return storage == 0x0B ? 32 : storage == 0x0E ? 33 : -1;
            }
            // A valid answer with an unknown product type returns -1 at once and does not try the
            // fallback.
            return -1;
        }
        // No GET_VERSION: the first generation (NTAG203, MIFARE Ultralight, Ultralight C)
        io.close();
        // The fallback asks Android's own tech views instead of the tag; Ultralight C is checked
        // before the NDEF size test.
        MifareUltralight ultralight = MifareUltralight.get(tag);
        if (ultralight != null && ultralight.getType() == MifareUltralight.TYPE_ULTRALIGHT_C) {
            return 8;
        }
        Ndef ndef = getNdef();
        // An NDEF capacity above 46 bytes gives 1 (NTAG203); a smaller one, or no Ndef, gives 9
        // when the MifareUltralight tech exists and -1 otherwise.
        if (ndef != null && ndef.getMaxSize() > 46) {
            return 1;
        }
        return ultralight != null ? 9 : -1;
    }

    // --- facts of the tag -------------------------------------------------------------------

    public String getAtqa() {
        NfcA nfcA = tag == null ? null : NfcA.get(tag);
        return nfcA == null ? null : ByteUtils.bytesToHex(nfcA.getAtqa());
    }

    public String getSak() {
        NfcA nfcA = tag == null ? null : NfcA.get(tag);
        return nfcA == null ? null : ByteUtils.bytesToHex(new byte[]{(byte) nfcA.getSak()});
    }

    public String getDsfid() {
        NfcV nfcV = tag == null ? null : NfcV.get(tag);
        return nfcV == null ? null : ByteUtils.bytesToHex(new byte[]{nfcV.getDsfId()});
    }

    public String getSystemCode() {
        NfcF nfcF = tag == null ? null : NfcF.get(tag);
        return nfcF == null ? null : ByteUtils.bytesToHex(nfcF.getSystemCode());
    }

    public String getPmm() {
        NfcF nfcF = tag == null ? null : NfcF.get(tag);
        return nfcF == null ? null : ByteUtils.bytesToHex(nfcF.getManufacturer());
    }

    /** Topaz header ROM (HR0 HR1), from READ IDENTIFICATION. */
    public String getHeaderRom() {
        if (!io.hasNfcA() || io.hasMifareClassic() || !io.connectNfcA()) {
            return null;
        }
        byte[] headerRom = NfcTagReader.readStatusWord(io);
        return headerRom == null ? null : ByteUtils.bytesToHex(headerRom);
    }

    /** NTAG21x / Ultralight EV1 originality signature (READ_SIG 0x3C 0x00). */
    public String getSignature(int code) {
        if (!NtagTagReader.isFirstCode(code) || !io.connectNfcA()) {
            return null;
        }
        byte[] signature = io.readNfcA(new byte[]{0x3C, 0x00});
        return signature == null ? null : ByteUtils.bytesToHex(signature);
    }

    /**
     * ICODE originality signature: addressed READ SIGNATURE (0xBD, NXP code 0x04), the 32 bytes
     * after the flags byte (as TagDataReader.readPayload reads it).
     */
    public String getFallbackSignature(int code) {
        byte[] uid = getUid();
        if (!io.hasNfcV() || uid == null || uid.length != 8 || !io.connectNfcV()) {
            return null;
        }
        // Request layout: byte 0 is the ISO 15693 flags byte 0x22 (addressed, high data rate),
        // byte 1 the command, byte 2 the manufacturer code, bytes 3-10 the id as Android reports
        // it.
        byte[] command = new byte[11];
        command[0] = 0x22;
        command[1] = (byte) 0xBD;
        command[2] = 0x04;
        System.arraycopy(uid, 0, command, 3, 8);
        byte[] response = io.readNfcV(command);
        // Bit 0 of the response flags is the ISO 15693 error flag; with it set, or with fewer than
        // 33 bytes (flags plus 32 signature bytes), the answer is null. Every byte after the flags
        // is kept, so a 33-byte answer gives 64 hex digits.
        if (response == null || response.length < 33 || (response[0] & 1) != 0) {
            return null;
        }
        return ByteUtils.bytesToHex(java.util.Arrays.copyOfRange(response, 1, response.length));
    }

    // --- I/O shortcuts used by the readers ----------------------------------------------------

    public boolean hasNfcA() {
        // These pass-throughs let readers that hold the NfcTag use the same helper that detection
        // uses.
        return io.hasNfcA();
    }

    public boolean hasNfcV() {
        return io.hasNfcV();
    }

    public boolean connectNfcA() {
        return io.connectNfcA();
    }

    public boolean connectNfcV() {
        return io.connectNfcV();
    }

    public byte[] readNfcA(byte[] cmd) {
        return io.readNfcA(cmd);
    }

    public byte[] readNfcV(byte[] cmd) {
        return io.readNfcV(cmd);
    }

    public byte[] readNfcVBlock(byte block) {
        return io.readNfcVBlock(block);
    }

    // --- NDEF -----------------------------------------------------------------------------------

    public Ndef getNdef() {
        // Null when there is no tag or Android offers no Ndef tech for it; each call asks Ndef.get
        // again.
        return tag == null ? null : Ndef.get(tag);
    }

    /** The NDEF message cached when the tag was discovered, null when there is none. */
    public NdefMessage getData() {
        Ndef ndef = getNdef();
        return ndef == null ? null : ndef.getCachedNdefMessage();
    }

    public void setNdefSize(int size) {
        this.ndefSize = size;
    }

    public int getNdefSize() {
        return ndefSize;
    }

    public void addRecord(NdefRecord record) {
        records.add(record);
    }

    /** The records read, each wrapped in an ItemDetails. */
    public ArrayList getRecords() {
        // Builds a new list of new ItemDetails on each call, so changes to the returned list do
        // not reach records.
        ArrayList list = new ArrayList();
        for (Object record : records) {
            list.add(new ItemDetails((NdefRecord) record));
        }
        return list;
    }
}
