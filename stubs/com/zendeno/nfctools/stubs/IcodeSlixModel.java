// Stand-in NFC tag (a device is not rebuilt): an ICODE SLIX (ISO 15693) memory model answering
// the commands of the standard and its datasheet. Used by the tests and the README's start only.
package com.zendeno.nfctools.stubs;

import android.os.Bundle;

import java.util.Arrays;

/**
 * ICODE SLIX: 28 blocks of 4 bytes, formatted for NDEF (capability container E1 40 0E 01 in block
 * 0). Frames are flags, command, the UID when addressed (flag 0x20), then parameters: READ SINGLE
 * BLOCK 20 (option flag 0x40 adds the block security byte), WRITE SINGLE BLOCK 21, LOCK BLOCK 22,
 * READ MULTIPLE BLOCKS 23, WRITE AFI 27, LOCK AFI 28, WRITE DSFID 29, LOCK DSFID 2A, GET SYSTEM
 * INFORMATION 2B, and NXP's READ SIGNATURE BD. Answers start with the flags byte: 00, or 01 and
 * an error code. A frame addressed to another UID gets no answer.
 */
public class IcodeSlixModel extends TagModel {

    public static final int BLOCKS = 28;

    /** The UID as Android gives it: least significant byte first (E0 last, then 04 for NXP). */
    public final byte[] uid;
    public final byte[] memory = new byte[BLOCKS * 4];
    public final boolean[] lockedBlocks = new boolean[BLOCKS];
    public int afi;
    public int dsfid;
    public boolean afiLocked;
    public boolean dsfidLocked;

    public IcodeSlixModel(byte[] uid) {
        this.uid = uid;
        System.arraycopy(bytes(0xE1, 0x40, 0x0E, 0x01, 0x03, 0x00, 0xFE), 0, memory, 0, 7);
    }

    public IcodeSlixModel() {
        this(bytes(0x11, 0x22, 0x33, 0x44, 0x20, 0x01, 0x04, 0xE0));
    }

    @Override
    public byte[] uid() {
        return uid;
    }

    @Override
    public int[] techs() {
        return new int[]{NFC_V, NDEF};
    }

    @Override
    public Bundle[] techExtras() {
        Bundle nfcV = new Bundle();
        nfcV.putByte("respflags", (byte) 0x00);
        nfcV.putByte("dsfid", (byte) dsfid);
        return new Bundle[]{nfcV, ndefExtras()};
    }

    public static byte[] error(int code) {
        return bytes(0x01, code);
    }

    @Override
    public byte[] answer(byte[] f) {
        if (f.length < 2) {
            return null;
        }
        int flags = f[0] & 0xFF;
        int cmd = f[1] & 0xFF;
        int p = 2;
        if (cmd == 0xBD) {
            if (f.length < 3 || f[2] != 0x04) {
                return error(0x01);
            }
            p = 3;
        }
        if ((flags & 0x20) != 0) {
            if (f.length < p + 8 || !Arrays.equals(Arrays.copyOfRange(f, p, p + 8), uid)) {
                return null;
            }
            p += 8;
        }
        boolean option = (flags & 0x40) != 0;
        switch (cmd) {
            case 0x20: {
                int block = f[p] & 0xFF;
                if (block >= BLOCKS) {
                    return error(0x10);
                }
                byte[] data = Arrays.copyOfRange(memory, block * 4, block * 4 + 4);
                return option ? concat(bytes(0x00, lockedBlocks[block] ? 1 : 0), data) : concat(bytes(0x00), data);
            }
            case 0x23: {
                int first = f[p] & 0xFF;
                int count = (f[p + 1] & 0xFF) + 1;
                if (first + count > BLOCKS) {
                    return error(0x10);
                }
                byte[] out = bytes(0x00);
                for (int block = first; block < first + count; block++) {
                    if (option) {
                        out = concat(out, bytes(lockedBlocks[block] ? 1 : 0));
                    }
                    out = concat(out, Arrays.copyOfRange(memory, block * 4, block * 4 + 4));
                }
                return out;
            }
            case 0x21: {
                int block = f[p] & 0xFF;
                if (block >= BLOCKS || f.length < p + 5) {
                    return error(0x10);
                }
                if (lockedBlocks[block]) {
                    return error(0x12);
                }
                System.arraycopy(f, p + 1, memory, block * 4, 4);
                return bytes(0x00);
            }
            case 0x22: {
                int block = f[p] & 0xFF;
                if (block >= BLOCKS) {
                    return error(0x10);
                }
                lockedBlocks[block] = true;
                return bytes(0x00);
            }
            case 0x27:
                if (afiLocked) {
                    return error(0x12);
                }
                afi = f[p] & 0xFF;
                return bytes(0x00);
            case 0x28:
                afiLocked = true;
                return bytes(0x00);
            case 0x29:
                if (dsfidLocked) {
                    return error(0x12);
                }
                dsfid = f[p] & 0xFF;
                return bytes(0x00);
            case 0x2A:
                dsfidLocked = true;
                return bytes(0x00);
            case 0x2B:
                return concat(concat(bytes(0x00, 0x0F), uid), bytes(dsfid, afi, BLOCKS - 1, 0x03, 0x01));
            case 0xBD: {
                byte[] signature = new byte[32];
                for (int i = 0; i < 32; i++) {
                    // These bytes are derived from the UID in this stub, while a real tag returns
                    // an elliptic-curve originality signature that these bytes will not verify as.
                    signature[i] = (byte) (uid[i % 8] + i);
                }
                return concat(bytes(0x00), signature);
            }
            default:
                // Any other command, INVENTORY included, gets error 01 in this stub, though a real
                // ISO 15693 tag answers INVENTORY.
                return error(0x01);
        }
    }

    // --- NDEF (Type 5: the TLV after the 4-byte capability container) --------------------------

    @Override
    public byte[] memory() {
        return memory;
    }

    @Override
    public int ndefAreaStart() {
        return 4;
    }

    @Override
    public int ndefAreaEnd() {
        return BLOCKS * 4;
    }

    @Override
    public int ndefType() {
        return 102;
    }

    @Override
    public boolean isNdefWritable() {
        if ((memory[1] & 0x03) != 0) {
            return false;
        }
        for (boolean locked : lockedBlocks) {
            if (locked) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean makeReadOnly() {
        memory[1] = (byte) (memory[1] | 0x03);
        Arrays.fill(lockedBlocks, true);
        return true;
    }
}
