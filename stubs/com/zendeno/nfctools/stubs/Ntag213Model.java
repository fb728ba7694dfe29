// Stand-in NFC tag (a device is not rebuilt): an NTAG213 (or NTAG213 TT) memory model answering
// the NTAG21x commands of its datasheet. Used by the tests and the README's start only.
package com.zendeno.nfctools.stubs;

import android.nfc.NdefMessage;
import android.os.Bundle;

import java.util.Arrays;

/**
 * NTAG213: 45 pages of 4 bytes. READ 30, FAST_READ 3A, WRITE A2, GET_VERSION 60, READ_SIG 3C,
 * READ_CNT 39, PWD_AUTH 1B; static and dynamic lock bits, CC one-time programmable bits, the
 * configuration pages (CFG0 41: AUTH0 in byte 3; CFG1 42: ACCESS with PROT, CFGLCK, NFC_CNT_EN,
 * NFC_CNT_PWD_PROT), PWD 43 and PACK 44 (read as zeros). A refused command gets no answer (NAK).
 * The NTAG213 TT variant (tagTamper()) has a 46th page (the tag tamper message), TT_EN in byte 1
 * of CFG0, its own GET_VERSION and READ_TT_STATUS A4.
 */
public class Ntag213Model extends TagModel {

    public final int pages;
    public final boolean tamper;
    /** The tamper loop: closed unless a test opens it. */
    public boolean loopOpen;
    public static final int CFG0 = 0x29;
    public static final int CFG1 = 0x2A;
    public static final int PWD = 0x2B;
    public static final int PACK = 0x2C;
    public static final byte ACK = 0x0A;

    public final byte[] uid;
    public final byte[] memory;
    public boolean authenticated;
    public int counter;
    public boolean counterPending;

    /** A factory-fresh NTAG213 with this 7-byte UID. */
    public Ntag213Model(byte[] uid) {
        this(uid, false);
    }

    public Ntag213Model(byte[] uid, boolean tamper) {
        this.uid = uid;
        this.tamper = tamper;
        this.pages = tamper ? 46 : 45;
        this.memory = new byte[pages * 4];
        memory[0] = uid[0];
        memory[1] = uid[1];
        memory[2] = uid[2];
        memory[3] = (byte) (0x88 ^ uid[0] ^ uid[1] ^ uid[2]);
        System.arraycopy(uid, 3, memory, 4, 4);
        memory[8] = (byte) (uid[3] ^ uid[4] ^ uid[5] ^ uid[6]);
        memory[9] = 0x48;
        System.arraycopy(bytes(0xE1, 0x10, 0x12, 0x00), 0, memory, 12, 4);
        System.arraycopy(bytes(0x01, 0x03, 0xA0, 0x0C, 0x34, 0x03, 0x00, 0xFE), 0, memory, 16, 8);
        memory[40 * 4 + 3] = (byte) 0xBD;
        System.arraycopy(bytes(0x04, 0x00, 0x00, 0xFF), 0, memory, CFG0 * 4, 4);
        System.arraycopy(bytes(0x00, 0x05, 0x00, 0x00), 0, memory, CFG1 * 4, 4);
        System.arraycopy(bytes(0xFF, 0xFF, 0xFF, 0xFF), 0, memory, PWD * 4, 4);
    }

    public Ntag213Model() {
        this(bytes(0x04, 0xA2, 0x1B, 0x3C, 0x4D, 0x5E, 0x6F));
    }

    /** A factory-fresh NTAG213 TT. */
    public static Ntag213Model tagTamper() {
        return new Ntag213Model(bytes(0x04, 0xB3, 0x2C, 0x4D, 0x5E, 0x6F, 0x70), true);
    }

    /** With an NDEF message written, as a tag prepared with another device. */
    public Ntag213Model withMessage(NdefMessage message) {
        writeNdef(message);
        return this;
    }

    @Override
    public byte[] uid() {
        return uid;
    }

    @Override
    public int[] techs() {
        return new int[]{NFC_A, MIFARE_ULTRALIGHT, NDEF};
    }

    @Override
    public Bundle[] techExtras() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x00);
        nfcA.putByteArray("atqa", bytes(0x44, 0x00));
        Bundle ultralight = new Bundle();
        ultralight.putBoolean("isulc", false);
        return new Bundle[]{nfcA, ultralight, ndefExtras()};
    }

    @Override
    public void onPresented() {
        super.onPresented();
        authenticated = false;
        counterPending = true;
    }

    public int auth0() {
        return memory[CFG0 * 4 + 3] & 0xFF;
    }

    public int access() {
        return memory[CFG1 * 4] & 0xFF;
    }

    public boolean readProtected(int page) {
        return (access() & 0x80) != 0 && page >= auth0() && !authenticated;
    }

    public boolean writeProtected(int page) {
        return page >= auth0() && !authenticated;
    }

    /** Static lock bits (page 2) for pages 3-15, dynamic lock bits (page 40) for pages 16-39. */
    public boolean locked(int page) {
        if (page < 2) {
            return true;
        }
        if (page >= 3 && page <= 15) {
            int lock = (memory[10] & 0xFF) | ((memory[11] & 0xFF) << 8);
            return ((lock >> page) & 1) != 0;
        }
        if (page >= 16 && page <= 39) {
            int lock = (memory[160] & 0xFF) | ((memory[161] & 0xFF) << 8);
            return ((lock >> ((page - 16) / 2)) & 1) != 0;
        }
        if (page == CFG0 || page == CFG1) {
            return (access() & 0x40) != 0;
        }
        return false;
    }

    public byte[] readPages(int start, int count) {
        byte[] out = new byte[count * 4];
        for (int i = 0; i < count; i++) {
            int page = (start + i) % pages;
            if (page != PWD && page != PACK) {
                System.arraycopy(memory, page * 4, out, i * 4, 4);
            }
        }
        return out;
    }

    public void countRead() {
        if (counterPending && (access() & 0x10) != 0) {
            // The counter keeps growing past 24 bits in this stub and READ_CNT gives only its low
            // three bytes, while a real tag stops counting at FFFFFF.
            counter++;
        }
        counterPending = false;
    }

    @Override
    public byte[] answer(byte[] f) {
        if (f.length == 0) {
            return null;
        }
        int cmd = f[0] & 0xFF;
        switch (cmd) {
            case 0x30: {
                int page = f[1] & 0xFF;
                if (f.length != 2 || page >= pages || readProtected(page)) {
                    return null;
                }
                countRead();
                return readPages(page, 4);
            }
            case 0x3A: {
                int start = f[1] & 0xFF;
                int end = f[2] & 0xFF;
                if (start > end || end >= pages || readProtected(end)) {
                    return null;
                }
                countRead();
                return readPages(start, end - start + 1);
            }
            case 0xA2:
                return write(f);
            case 0x60:
                return bytes(0x00, 0x04, 0x04, 0x02, tamper ? 0x03 : 0x01, 0x00, 0x0F, 0x03);
            case 0xA4: {
                if (!tamper || f.length != 2 || (memory[CFG0 * 4 + 1] & 0x02) == 0) {
                    return null;
                }
                byte[] status = Arrays.copyOfRange(memory, 0x2D * 4, 0x2D * 4 + 4);
                return concat(status, bytes(loopOpen ? 'O' : 'C'));
            }
            case 0x3C: {
                byte[] signature = new byte[32];
                for (int i = 0; i < 32; i++) {
                    // The signature is derived from the UID in this stub, while a real tag returns
                    // a 32-byte elliptic-curve originality signature that these bytes will not
                    // verify as.
                    signature[i] = (byte) (uid[i % 7] ^ i);
                }
                return signature;
            }
            case 0x39: {
                if (f.length != 2 || f[1] != 0x02 || (access() & 0x10) == 0
                        || ((access() & 0x08) != 0 && !authenticated)) {
                    return null;
                }
                return bytes(counter & 0xFF, (counter >> 8) & 0xFF, (counter >> 16) & 0xFF);
            }
            case 0x1B: {
                if (f.length == 5 && Arrays.equals(Arrays.copyOfRange(f, 1, 5),
                        Arrays.copyOfRange(memory, PWD * 4, PWD * 4 + 4))) {
                    authenticated = true;
                    return Arrays.copyOfRange(memory, PACK * 4, PACK * 4 + 2);
                }
                // Failed attempts are not counted in this stub, so the AUTHLIM bits of ACCESS
                // never disable PWD_AUTH as they do on a real tag.
                authenticated = false;
                return null;
            }
            default:
                // COMPATIBILITY_WRITE A0, which a real NTAG213 accepts, gets no answer in this
                // stub.
                return null;
        }
    }

    public byte[] write(byte[] f) {
        if (f.length != 6) {
            return null;
        }
        int page = f[1] & 0xFF;
        if (page < 2 || page >= pages || writeProtected(page) || locked(page)) {
            return null;
        }
        int at = page * 4;
        if (page == 2) {
            memory[at + 2] |= f[4];
            memory[at + 3] |= f[5];
        } else if (page == 3) {
            for (int i = 0; i < 4; i++) {
                memory[at + i] |= f[2 + i];
            }
        } else if (page == 40) {
            for (int i = 0; i < 3; i++) {
                memory[at + i] |= f[2 + i];
            }
        } else {
            System.arraycopy(f, 2, memory, at, 4);
        }
        return new byte[]{ACK};
    }

    // --- NDEF ---------------------------------------------------------------------------------

    @Override
    public byte[] memory() {
        return memory;
    }

    @Override
    public int ndefAreaStart() {
        return 16;
    }

    @Override
    public int ndefAreaEnd() {
        return 160;
    }

    @Override
    public boolean isNdefWritable() {
        return memory[15] == 0x00 && memory[10] == 0x00 && memory[11] == 0x00 && auth0() > 39;
    }

    @Override
    public boolean makeReadOnly() {
        memory[15] = 0x0F;
        memory[10] = (byte) 0xFF;
        memory[11] = (byte) 0xFF;
        memory[160] = (byte) 0xFF;
        memory[161] = (byte) 0xFF;
        memory[162] = (byte) 0xFF;
        return true;
    }
}
