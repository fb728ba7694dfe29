/*
 * Provides stateless static helpers for a tag reached through NfcIoHelper. authenticate connects
 * over NfcA and sends three fixed commands, each with the tag UID appended. getLockState
 * classifies an index as locked, lock-able or unlocked from bits in a byte array. getConstants
 * returns a freshly built map of named byte arrays.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.HashMap;

public abstract class NfcTagUtils2 {

    // Topaz 512: sends three write commands, each followed by the tag UID
    public static boolean authenticate(NfcIoHelper helper) {
        // A null helper or a failed NfcA connection logs an error and returns false before any
        // command is sent.
        if (helper == null) {
            AppCore.logError("Topaz512", "Error : can't get NFCIOHelper");
            return false;
        }
        if (!helper.connectNfcA()) {
            AppCore.logError("Topaz512", "Error : can't connect NfcA");
            return false;
        }

        try {
            byte[] heartbeat1 = new byte[] { (byte) 0x54, (byte) 0x01, (byte) 0xE1, (byte) 0x11, (byte) 0x3F, (byte) 0x00, (byte) 0x01, (byte) 0x03, (byte) 0xF2, (byte) 0x30 };
            byte[] heartbeat2 = new byte[] { (byte) 0x54, (byte) 0x02, (byte) 0x33, (byte) 0x02, (byte) 0x03, (byte) 0xF0, (byte) 0x02, (byte) 0x03, (byte) 0x03, (byte) 0x04 };
            byte[] heartbeat3 = new byte[] { (byte) 0x54, (byte) 0x03, (byte) 0xD8, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

            byte[] UID = helper.getTagId();
            // A null UID throws into the catch below, so the method logs the exception and returns
            // false.
            if (UID == null) {
                throw new Exception();
            }

            // Each command becomes its 10 fixed bytes followed by the UID, so a 7-byte UID gives a
            // 17-byte command.
            heartbeat1 = ByteUtils.concatBytes(heartbeat1, UID);
            heartbeat2 = ByteUtils.concatBytes(heartbeat2, UID);
            heartbeat3 = ByteUtils.concatBytes(heartbeat3, UID);

            // Commands go out in order, and the first failed send returns false without sending
            // the rest.
            if (!helper.sendNfcA(heartbeat1)) {
                return false;
            }
            if (!helper.sendNfcA(heartbeat2)) {
                return false;
            }
            if (!helper.sendNfcA(heartbeat3)) {
                return false;
            }

            return true;
        } catch (Exception e) {
            AppCore.logException(e);
        }

        return false;
    }

    //return 1:locked 2:lock-able 3:unlocked
    public static int getLockState(byte[] lockBytes, int index) {

        // Index 0 and negative indices always count as locked (1).
        if (index < 1) {
            return 1;
        } else if (index < 14) {
            // For indices 1 to 13, byte 0x70 (low) and byte 0x71 (high) form a 16-bit mask. For
            // example, 0x70 = 0x04 gives mask 0x0004, so index 2 reads bit value 1 and returns
            // locked, while index 3 reads 0 and returns unlocked (3). The array must reach index
            // 0x71.
            if (((((lockBytes[0x71] & 0xFF) << 8) | (lockBytes[0x70] & 0xFF)) >> index & 1) == 1) {
                return 1;
            } else {
                return 3;
            }
        } else if (index < 15) {
            // Index 14 depends on the whole pair: exactly 0x01 then 0xE0 is unlocked, 0xFF then
            // 0xFF is locked, and any other value is lock-able (2).
            if ((lockBytes[0x70] == (byte) 0x01) && (lockBytes[0x71] == (byte) 0xE0)) {
                return 3;
            } else if ((lockBytes[0x70] == (byte) 0xFF) && (lockBytes[0x71] == (byte) 0xFF)) {
                return 1;
            }
            return 2;
        } else if (index < 16) {
            // Index 15 checks all six bytes from 0x7A to 0x7F: all 0x00 is unlocked, all 0xFF is
            // locked, and any mix is lock-able. From here on the array needs at least 128 bytes.
            if ((lockBytes[0x7A] == (byte) 0x00) && (lockBytes[0x7B] == (byte) 0x00) && (lockBytes[0x7C] == (byte) 0x00) && (lockBytes[0x7D] == (byte) 0x00) && (lockBytes[0x7E] == (byte) 0x00) && (lockBytes[0x7F] == (byte) 0x00)) {
                return 3;
            } else if ((lockBytes[0x7A] == (byte) 0xFF) && (lockBytes[0x7B] == (byte) 0xFF) && (lockBytes[0x7C] == (byte) 0xFF) && (lockBytes[0x7D] == (byte) 0xFF) && (lockBytes[0x7E] == (byte) 0xFF) && (lockBytes[0x7F] == (byte) 0xFF)) {
                return 1;
            }
            return 2;
        } else if (index < 32) {
            // Indices 16 to 63 use little-endian masks from the pairs 0x7A/0x7B, 0x7C/0x7D and
            // 0x7E/0x7F, after subtracting 16, 32 or 48. For example, index 33 tests bit 1 of the
            // 0x7C/0x7D mask. These ranges only ever return 1 or 3.
            if (((((lockBytes[0x7B] & 0xFF) << 8) | (lockBytes[0x7A] & 0xFF)) >> (index - 16) & 1) == 1) {
                return 1;
            }
            return 3;
        } else if (index < 48) {
            if (((((lockBytes[0x7D] & 0xFF) << 8) | (lockBytes[0x7C] & 0xFF)) >> (index - 32) & 1) == 1) {
                return 1;
            }
            return 3;
        } else if (index < 64) {
            if (((((lockBytes[0x7F] & 0xFF) << 8) | (lockBytes[0x7E] & 0xFF)) >> (index - 48) & 1) == 1) {
                return 1;
            }
            return 3;
        } else {
            // Index 64 and above return 0, outside the three states listed above.
            return 0;
        }

    }

    public static HashMap getConstants() {
        // A new map and new arrays are built on each call, so changing a returned array does not
        // affect later calls. Single values such as the sector bounds are stored as one-byte
        // arrays and are read from element 0.
        HashMap output = new HashMap();

        output.put("kWriteCMD", new byte[] { (byte) 0x54 });
        output.put("kReadSegCMD", new byte[] { (byte) 0x10 });

        output.put("kInitialMemoryValues", new byte[] { (byte) 0xE1, (byte) 0x11, (byte) 0x3F, (byte) 0x00, (byte) 0x01, (byte) 0x03, (byte) 0xF2, (byte) 0x30, (byte) 0x33, (byte) 0x02, (byte) 0x03, (byte) 0xF0, (byte) 0x02, (byte) 0x03, (byte) 0x03, (byte) 0xFF });

        output.put("kFirstUserMemorySector", new byte[] { (byte) 0x01 });
        output.put("kLastUserMemorySector", new byte[] { (byte) 0x3F });
        output.put("kFormatSkipAds", new byte[] { (byte) 0x0D, (byte) 0x0E, (byte) 0x0F });

        output.put("kBytesPerPage", new byte[] { (byte) 0x08 });
        output.put("kTotalSeg", new byte[] { (byte) 0x04 });
        output.put("kTotalBlocksPerSeg", new byte[] { (byte) 0x10 });

        return output;

    }

}
