// Stand-in NFC tag (a device is not rebuilt): a MIFARE Classic 1K memory model answering its
// datasheet's commands. Used by the tests and the README's start only.
package com.zendeno.nfctools.stubs;

import android.os.Bundle;

import java.util.Arrays;

/**
 * MIFARE Classic 1K: 16 sectors of 4 blocks of 16 bytes, each sector's last block its trailer
 * (key A, access bits FF 07 80 69, key B; factory keys FF..FF). AUTH with key A 60 / key B 61
 * (block, 4 UID bytes, 6 key bytes) opens one sector; READ 30 and WRITE A0 work in the sector
 * opened. Block 0 (manufacturer) is read-only; key A reads back as zeros.
 */
public class MifareClassic1kModel extends TagModel {

    public final byte[] uid;
    public final byte[] memory = new byte[64 * 16];
    public int openSector = -1;

    public MifareClassic1kModel(byte[] uid) {
        this.uid = uid;
        System.arraycopy(uid, 0, memory, 0, 4);
        memory[4] = (byte) (uid[0] ^ uid[1] ^ uid[2] ^ uid[3]);
        memory[5] = 0x08;
        memory[6] = 0x04;
        for (int sector = 0; sector < 16; sector++) {
            int trailer = (sector * 4 + 3) * 16;
            Arrays.fill(memory, trailer, trailer + 16, (byte) 0xFF);
            System.arraycopy(bytes(0xFF, 0x07, 0x80, 0x69), 0, memory, trailer + 6, 4);
        }
    }

    public MifareClassic1kModel() {
        this(bytes(0xDE, 0xAD, 0xBE, 0xEF));
    }

    @Override
    public byte[] uid() {
        return uid;
    }

    @Override
    public int[] techs() {
        return new int[]{NFC_A, MIFARE_CLASSIC};
    }

    @Override
    public Bundle[] techExtras() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", bytes(0x04, 0x00));
        return new Bundle[]{nfcA, new Bundle()};
    }

    @Override
    public void onPresented() {
        super.onPresented();
        openSector = -1;
    }

    @Override
    public byte[] answer(byte[] f) {
        if (f.length < 2) {
            return null;
        }
        int cmd = f[0] & 0xFF;
        int block = f[1] & 0xFF;
        if (block >= 64) {
            return null;
        }
        int sector = block / 4;
        int trailer = (sector * 4 + 3) * 16;
        switch (cmd) {
            case 0x60:
            case 0x61: {
                if (f.length != 12) {
                    return null;
                }
                int keyAt = cmd == 0x60 ? trailer : trailer + 10;
                // The key is compared in plain in this stub and success gives an empty answer,
                // while a real card runs a three-pass Crypto1 authentication and encrypts what
                // follows.
                if (Arrays.equals(Arrays.copyOfRange(f, 6, 12), Arrays.copyOfRange(memory, keyAt, keyAt + 6))) {
                    openSector = sector;
                    return new byte[0];
                }
                openSector = -1;
                return null;
            }
            case 0x30: {
                if (openSector != sector) {
                    return null;
                }
                byte[] data = Arrays.copyOfRange(memory, block * 16, block * 16 + 16);
                if (block * 16 == trailer) {
                    Arrays.fill(data, 0, 6, (byte) 0);
                }
                return data;
            }
            case 0xA0: {
                if (openSector != sector || block == 0 || f.length != 18) {
                    return null;
                }
                System.arraycopy(f, 2, memory, block * 16, 16);
                return bytes(0x0A);
            }
            default:
                // Value block commands such as INCREMENT C1 and DECREMENT C0 get no answer in this
                // stub, though a real card supports them.
                return null;
        }
    }

    @Override
    public boolean isNdef() {
        return false;
    }

    @Override
    public byte[] memory() {
        return memory;
    }

    @Override
    public int ndefAreaStart() {
        return 0;
    }

    @Override
    public int ndefAreaEnd() {
        return 0;
    }

    @Override
    public boolean isNdefWritable() {
        return false;
    }

    @Override
    public boolean makeReadOnly() {
        return false;
    }
}
