// Stand-in NFC tag (a device is not rebuilt): the base of the small memory models that answer a
// tag's real commands. Used by the tests and the README's start only.
package com.zendeno.nfctools.stubs;

import android.nfc.NdefMessage;
import android.os.Bundle;

import java.util.Arrays;

/**
 * One tag's memory and its answers. respond() gets each frame sent through any tech class and
 * returns the tag's answer, or null when the tag stays silent or refuses (NAK): the framework
 * then throws IOException, as on a device. The NDEF calls (Ndef.getNdefMessage, writeNdefMessage,
 * makeReadOnly) work on the same memory, through the NDEF TLV.
 */
public abstract class TagModel {

    // android.nfc.tech.TagTechnology codes
    public static final int NFC_A = 1;
    public static final int ISO_DEP = 3;
    public static final int NFC_V = 5;
    public static final int NDEF = 6;
    public static final int MIFARE_CLASSIC = 8;
    public static final int MIFARE_ULTRALIGHT = 9;

    /** False once the tag is taken away: every command then fails as a lost tag. */
    public boolean present = true;
    public int connectedTech;
    /** Frames received, for a test to look at. */
    public final java.util.List<byte[]> frames = new java.util.ArrayList<>();

    public abstract byte[] uid();

    public abstract int[] techs();

    /** The extras of each tech of techs(), in the same order. */
    public abstract Bundle[] techExtras();

    public abstract byte[] answer(byte[] frame);

    public final byte[] respond(byte[] frame) {
        frames.add(frame.clone());
        return answer(frame);
    }

    public void connected(int tech) {
        connectedTech = tech;
    }

    /** Called each time the tag comes into the field (power-up). */
    public void onPresented() {
        present = true;
    }

    // --- NDEF on the memory -----------------------------------------------------------------

    /** The memory holding the NDEF TLV area, and where that area starts and ends. */
    public abstract byte[] memory();

    public abstract int ndefAreaStart();

    public abstract int ndefAreaEnd();

    public boolean isNdef() {
        return true;
    }

    public abstract boolean isNdefWritable();

    public abstract boolean makeReadOnly();

    public int ndefType() {
        return 2;
    }

    /** The largest message the NDEF TLV can hold (its 2-byte header and the terminator left). */
    public int ndefMaxSize() {
        int tlv = findNdefTlv();
        return ndefAreaEnd() - (tlv >= 0 ? tlv : ndefAreaStart()) - 3;
    }

    /** Offset of the NDEF TLV in the area (lock and memory control TLVs skipped), -1 for none. */
    public int findNdefTlv() {
        byte[] m = memory();
        int i = ndefAreaStart();
        while (i < ndefAreaEnd()) {
            int t = m[i] & 0xFF;
            if (t == 0x00) {
                i++;
            } else if (t == 0x03) {
                return i;
            } else if (t == 0xFE) {
                return -1;
            } else {
                // Any other TLV is always skipped using a one-byte length. The Type 2 tag format
                // also allows a three-byte length (0xFF followed by two bytes), which this stub
                // does not read, so such a TLV would be skipped by the wrong amount.
                int len = m[i + 1] & 0xFF;
                i += 2 + len;
            }
        }
        return -1;
    }

    public NdefMessage readNdef() {
        int i = findNdefTlv();
        if (i < 0) {
            return null;
        }
        byte[] m = memory();
        int len = m[i + 1] & 0xFF;
        int start = i + 2;
        if (len == 0xFF) {
            len = ((m[i + 2] & 0xFF) << 8) | (m[i + 3] & 0xFF);
            start = i + 4;
        }
        if (len == 0) {
            return null;
        }
        try {
            return new NdefMessage(Arrays.copyOfRange(m, start, start + len));
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the message's TLV (and a terminator) where the NDEF TLV stands. */
    public boolean writeNdef(NdefMessage message) {
        if (!isNdefWritable()) {
            return false;
        }
        int i = findNdefTlv();
        if (i < 0) {
            i = ndefAreaStart();
        }
        byte[] bytes = message.toByteArray();
        int header = bytes.length < 0xFF ? 2 : 4;
        if (i + header + bytes.length + 1 > ndefAreaEnd()) {
            return false;
        }
        byte[] m = memory();
        m[i] = 0x03;
        if (header == 2) {
            m[i + 1] = (byte) bytes.length;
        } else {
            m[i + 1] = (byte) 0xFF;
            m[i + 2] = (byte) (bytes.length >> 8);
            m[i + 3] = (byte) bytes.length;
        }
        System.arraycopy(bytes, 0, m, i + header, bytes.length);
        m[i + header + bytes.length] = (byte) 0xFE;
        return true;
    }

    /** The Ndef tech's extras (max size, read-only or not, type, the message cached at discovery). */
    public Bundle ndefExtras() {
        Bundle ndef = new Bundle();
        ndef.putInt("ndefmaxlength", ndefMaxSize());
        ndef.putInt("ndefcardstate", isNdefWritable() ? 2 : 1);
        ndef.putInt("ndeftype", ndefType());
        NdefMessage message = readNdef();
        if (message != null) {
            ndef.putParcelable("ndefmsg", message);
        }
        return ndef;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    public static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
