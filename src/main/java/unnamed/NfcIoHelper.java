/*
 * Wraps one Android NFC Tag and opens its technologies (NfcA, NfcV, NfcF, IsoDep, MIFARE Classic)
 * through the shared field current. Every connect path goes through connectTech, which sets
 * current, and every transceive path reads it. The per-technology read and transceive methods
 * connect on demand, so callers can send a frame without connecting first. The MIFARE helpers do
 * not: connectMifareClassic must run before them, since mifare() only inspects current. Tag
 * queries such as hasTech and getNdefType read the Tag itself and need no connection. A missing
 * connection or a failed exchange ends as null, false, 0 or -1, with exceptions logged through
 * AppCore.
 */
package unnamed;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;

import com.zendeno.libs.core.AppCore;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The per-technology I/O of one tag (also called TagConnection and NfcTagHandler by its callers).
 * One technology is connected at a time: connecting another closes the current one. The read*
 * and send* methods give null/false on an I/O error; transceiveNfcA/transceiveNfcV and
 * sendCommand throw it. transceive() talks to the technology connected at the moment.
 */
public class NfcIoHelper {

    public static final byte[] MIFARE_KEY_DEFAULT = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    /**
     * May be null; getTagId, hasTech, isAvailable and getNdefType then answer null or false
     * without touching it, and every connect method fails through its has* check.
     */
    public final Tag tag;
    /**
     * Null when nothing is open; set by connectTech only after connect() succeeded and cleared by
     * close().
     */
    public TagTechnology current;

    public NfcIoHelper(Tag tag) {
        this.tag = tag;
    }

    public Tag getTag() {
        return tag;
    }

    // --- tag --------------------------------------------------------------------------------

    public byte[] getTagId() {
        return tag == null ? null : tag.getId();
    }

    public byte[] getUid() {
        return getTagId();
    }

    public boolean hasTech(String name) {
        if (tag == null) {
            return false;
        }
        // getTechList holds fully qualified class names such as android.nfc.tech.NfcA, which is
        // why the has* methods pass Class.getName().
        for (String tech : tag.getTechList()) {
            if (tech.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAvailable() {
        return tag != null;
    }

    public boolean isSupported() {
        // Only tags listing NfcV count as supported, so an NfcA-only tag gives false.
        return hasNfcV();
    }

    public boolean isConnected() {
        return current != null && current.isConnected();
    }

    public void close() {
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                // A failing close is only logged; current is still cleared below, so the next
                // connect starts from nothing.
                AppCore.logException(e);
            }
            current = null;
        }
    }

    /** Connects the technology unless it is the one connected already. */
    public boolean connectTech(TagTechnology tech) {
        if (tech == null) {
            return false;
        }
        // Matching by exact class rather than by instance means a fresh object from NfcA.get(tag)
        // reuses the NfcA already open, so repeated connectNfcA calls do not close and reopen it.
        if (current != null && current.getClass() == tech.getClass() && current.isConnected()) {
            return true;
        }
        // Android lets only one technology of a tag be open at a time, so the previous one is
        // closed before connecting.
        close();
        try {
            tech.connect();
            current = tech;
            return true;
        } catch (Exception e) {
            AppCore.logException(e);
            return false;
        }
    }

    public boolean isConnected(Class techClass) {
        return current != null && current.getClass() == techClass && current.isConnected();
    }

    /** Sends a frame to the connected technology; null when none is connected. */
    public byte[] transceiveCurrent(byte[] cmd) throws IOException {
        if (current instanceof NfcA) return ((NfcA) current).transceive(cmd);
        if (current instanceof NfcV) return ((NfcV) current).transceive(cmd);
        if (current instanceof NfcF) return ((NfcF) current).transceive(cmd);
        if (current instanceof IsoDep) return ((IsoDep) current).transceive(cmd);
        if (current instanceof MifareClassic) return ((MifareClassic) current).transceive(cmd);
        // Reached with no connection, or with a technology such as Ndef that has no branch above.
        return null;
    }

    public byte[] transceive(byte[] cmd) {
        try {
            // Any exception becomes null after logging, so null means either no open technology or
            // a failed exchange.
            return transceiveCurrent(cmd);
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }
    }

    /** With raise set, an I/O error is logged; either way the result is null. */
    public byte[] transceive(byte[] cmd, boolean raise) {
        try {
            return transceiveCurrent(cmd);
        } catch (Exception e) {
            if (raise) {
                AppCore.logException(e);
            }
            return null;
        }
    }

    public byte[] sendCommand(byte[] cmd) throws IOException {
        // Uses whatever technology is already open and falls back to opening NfcA only when none
        // is, so an open NfcV gets the frame as an NfcV command.
        if (!isConnected() && !connectNfcA()) {
            throw new IOException("Not connected");
        }
        return transceiveCurrent(cmd);
    }

    // --- NfcA -------------------------------------------------------------------------------

    public boolean hasNfcA() {
        return hasTech(NfcA.class.getName());
    }

    public boolean connectNfcA() {
        return hasNfcA() && connectTech(NfcA.get(tag));
    }

    public boolean isNfcAConnected() {
        return isConnected(NfcA.class);
    }

    public byte[] transceiveNfcA(byte[] cmd) throws IOException {
        // If another technology is open, connectNfcA closes it and opens NfcA instead, so the cast
        // below holds.
        if (!isNfcAConnected() && !connectNfcA()) {
            throw new IOException("NfcA not connected");
        }
        return ((NfcA) current).transceive(cmd);
    }

    public byte[] readNfcA(byte[] cmd) {
        try {
            return transceiveNfcA(cmd);
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }
    }

    /** A write is accepted when the tag answers without error and, for a 4-bit answer, with ACK. */
    public boolean sendNfcA(byte[] cmd) {
        byte[] response = readNfcA(cmd);
        // A one-byte reply is read as a 4-bit ACK/NAK: 0x0A passes and 0x00 fails. Any longer
        // reply, such as 16 bytes of READ data, counts as success, and so does an empty array.
        return response != null && !(response.length == 1 && (response[0] & 0x0F) != 0x0A);
    }

    public boolean writePage(byte[] cmd) {
        return sendNfcA(cmd);
    }

    /** READ (0x30) of the user memory from page 4 (16 bytes). */
    public byte[] readUserData() {
        // Null both when the tag has no NfcA and when the READ fails.
        return connectNfcA() ? readNfcA(new byte[]{(byte) 0x30, 0x04}) : null;
    }

    public byte[] readBlock(byte[] cmd, boolean raise) {
        if (!connectNfcA()) {
            return null;
        }
        // Goes through the generic transceive, which sends to current, NfcA after the connect
        // above.
        return transceive(cmd, raise);
    }

    public boolean connect() {
        return connectNfcA();
    }

    /**
     * Checks only the tech list; it neither connects nor looks at the connection.
     */
    public boolean isReady() {
        return hasNfcA();
    }

    // --- NfcV -------------------------------------------------------------------------------

    public boolean hasNfcV() {
        return hasTech(NfcV.class.getName());
    }

    public boolean connectNfcV() {
        return hasNfcV() && connectTech(NfcV.get(tag));
    }

    public boolean isNfcVConnected() {
        return isConnected(NfcV.class);
    }

    public byte[] transceiveNfcV(byte[] cmd) throws IOException {
        if (!isNfcVConnected() && !connectNfcV()) {
            throw new IOException("NfcV not connected");
        }
        return ((NfcV) current).transceive(cmd);
    }

    public byte[] readNfcV(byte[] cmd) {
        try {
            return transceiveNfcV(cmd);
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }
    }

    /** Accepted when the answer's error flag (bit 0 of the first byte) is clear. */
    public boolean sendNfcV(byte[] cmd) {
        byte[] response = readNfcV(cmd);
        // A reply starting 0x00 passes; one starting 0x01 (error flag set) fails, and an empty
        // reply fails too, unlike in sendNfcA.
        return response != null && response.length > 0 && (response[0] & 0x01) == 0;
    }

    /** Addressed READ SINGLE BLOCK (0x20); the answer keeps its flags byte. */
    public byte[] readNfcVBlock(byte block) {
        byte[] uid = getTagId();
        // Addressed mode needs the 8-byte ISO 15693 UID; the tag ID is copied as is, with no byte
        // reordering.
        if (uid == null || uid.length != 8) {
            return null;
        }
        byte[] cmd = new byte[11];
        // Frame layout: flags byte, command code, the UID at offsets 2 to 9 and the block number
        // at 10, 11 bytes in all.
        cmd[0] = 0x22;
        cmd[1] = 0x20;
        System.arraycopy(uid, 0, cmd, 2, 8);
        cmd[10] = block;
        // The block number goes out unchecked; readNfcV opens NfcV on demand.
        return readNfcV(cmd);
    }

    // --- NfcF -------------------------------------------------------------------------------

    public boolean hasNfcF() {
        return hasTech(NfcF.class.getName());
    }

    public boolean connectNfcF() {
        return hasNfcF() && connectTech(NfcF.get(tag));
    }

    public byte[] readNfcF(byte[] cmd) {
        try {
            // Unlike transceiveNfcA and transceiveNfcV, a tag without NfcF gives null, not an
            // exception.
            if (!isConnected(NfcF.class) && !connectNfcF()) {
                return null;
            }
            return ((NfcF) current).transceive(cmd);
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }
    }

    // --- IsoDep -----------------------------------------------------------------------------

    public boolean hasIsoDep() {
        return hasTech(IsoDep.class.getName());
    }

    public boolean connectIsoDep() {
        return hasIsoDep() && connectTech(IsoDep.get(tag));
    }

    /** Closes and opens IsoDep again (a fresh session); false when it was not connected. */
    public boolean reconnectIsoDep() {
        // Only an already open IsoDep is renewed; otherwise nothing is closed or opened.
        if (!isConnected(IsoDep.class)) {
            return false;
        }
        close();
        return connectIsoDep();
    }

    public byte[] readIsoDep(byte[] apdu) {
        try {
            if (!isConnected(IsoDep.class) && !connectIsoDep()) {
                return null;
            }
            return ((IsoDep) current).transceive(apdu);
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }
    }

    // --- MIFARE Classic ---------------------------------------------------------------------

    public boolean hasMifareClassic() {
        return hasTech(MifareClassic.class.getName());
    }

    public boolean connectMifareClassic() {
        return hasMifareClassic() && connectTech(MifareClassic.get(tag));
    }

    public MifareClassic mifare() {
        // Nothing is connected here, so the MIFARE methods below give 0, -1, null or false until
        // connectMifareClassic has made current a MifareClassic.
        return current instanceof MifareClassic ? (MifareClassic) current : null;
    }

    public int getMifareSectorCount() {
        MifareClassic mc = mifare();
        return mc == null ? 0 : mc.getSectorCount();
    }

    public int getMifareBlockCount(int sector) {
        MifareClassic mc = mifare();
        return mc == null ? 0 : mc.getBlockCountInSector(sector);
    }

    public int sectorToMifareBlock(int sector) {
        MifareClassic mc = mifare();
        return mc == null ? -1 : mc.sectorToBlock(sector);
    }

    /** Keys tried by authenticateSectorWithDefaultKeys: the factory key, MAD key and NDEF key. */
    public ArrayList getMifareClassicKeys() {
        // A raw list of byte[] keys, tried in insertion order; authenticateSectorWithDefaultKeys
        // casts each element back.
        ArrayList keys = new ArrayList();
        keys.add(MifareClassic.KEY_DEFAULT);
        keys.add(MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
        keys.add(MifareClassic.KEY_NFC_FORUM);
        return keys;
    }

    public boolean authenticateSectorKeyA(int sector, byte[] key) {
        MifareClassic mc = mifare();
        try {
            // False covers a missing MIFARE connection, a rejected key and a failed exchange
            // alike.
            return mc != null && mc.authenticateSectorWithKeyA(sector, key);
        } catch (Exception e) {
            AppCore.logException(e);
            return false;
        }
    }

    public boolean authenticateSectorKeyB(int sector, byte[] key) {
        MifareClassic mc = mifare();
        try {
            return mc != null && mc.authenticateSectorWithKeyB(sector, key);
        } catch (Exception e) {
            AppCore.logException(e);
            return false;
        }
    }

    public boolean authenticateSectorWithDefaultKeys(int sector) {
        for (Object key : getMifareClassicKeys()) {
            // For each key, key A is tried before key B, so three keys make at most six attempts.
            // The first success stops the loop and leaves that sector authenticated for later
            // block reads and writes.
            if (authenticateSectorKeyA(sector, (byte[]) key) || authenticateSectorKeyB(sector, (byte[]) key)) {
                return true;
            }
        }
        return false;
    }

    public byte[] readMifareBlock(int block) {
        MifareClassic mc = mifare();
        try {
            // The block's sector must have been authenticated first, for example by
            // authenticateSectorWithDefaultKeys; otherwise the framework read fails and null comes
            // back.
            return mc == null ? null : mc.readBlock(block);
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }
    }

    public boolean writeMifareBlock(int block, byte[] data) {
        MifareClassic mc = mifare();
        try {
            if (mc == null) {
                return false;
            }
            // The framework requires exactly 16 bytes; any other size throws, which ends as false
            // here.
            mc.writeBlock(block, data);
            return true;
        } catch (Exception e) {
            AppCore.logException(e);
            return false;
        }
    }

    // --- NDEF -------------------------------------------------------------------------------

    public boolean hasNdef() {
        return hasTech(Ndef.class.getName());
    }

    public boolean isTagValid() {
        // Same as hasNdef: any tag listing Ndef counts as valid.
        return hasNdef();
    }

    public String getNdefType() {
        // Ndef.get returns null for a tag without Ndef; reading the type needs no connection.
        Ndef ndef = tag == null ? null : Ndef.get(tag);
        return ndef == null ? null : ndef.getType();
    }

    public boolean isNdefType2() {
        // A reported Type 2 wins. With no known NDEF type, elimination applies: NfcA without
        // IsoDep or MIFARE Classic counts. For example, NfcA plus NdefFormatable passes, while
        // NfcA plus MifareClassic does not.
        return Ndef.NFC_FORUM_TYPE_2.equals(getNdefType()) || (getNdefType() == null && hasNfcA() && !hasIsoDep() && !hasMifareClassic());
    }

    public boolean isIdentified() {
        return isNdefType2();
    }

    public boolean isNdefType3() {
        // The same fallback for Type 3: with no known NDEF type, any tag listing NfcF counts.
        return Ndef.NFC_FORUM_TYPE_3.equals(getNdefType()) || (getNdefType() == null && hasNfcF());
    }
}
