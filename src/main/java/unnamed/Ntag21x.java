/*
 * Offers static helpers for a tag memory dump. classifyPage maps a page number to a code from 0 to
 * 3 using lock and configuration bytes, createDefaultMemoryMap builds named byte constants, and
 * isValidResponse compares two replies from an NfcIoHelper.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.Arrays;
import java.util.HashMap;

public abstract class Ntag21x {

    public static int classifyPage(byte[] memory, int page) {
        if (page < 2) { return 1; }
        else if (page < 3) {
            // Page 2 uses the low three bits of memory[10]: 0 gives 3, 7 gives 1, and anything
            // else gives 2.
            int auth0 = memory[10] & 0x07;
            if (auth0 == 0) {
                return 3;
            } else if (auth0 == 7) {
                return 1;
            } else {
                return 2;
            }
        } else if (page < 16) {
            // Pages 3 to 15 give 1 when HexUtils.isLockBitSet finds the page's bit in memory[10]
            // and memory[11], else 3.
            if (HexUtils.isLockBitSet(new byte[]{memory[10], memory[11]}, page)) {
                return 1;
            } else {
                return 3;
            }
        } else if (page < 40) {
            // Pages 16 to 39 test one bit per group of four pages in the big-endian word
            // memory[160..161]. Groups 0 to 2 test bits 9 to 11, and later groups add 10, so page
            // 30 (group 3) tests bit 13.
            int authLimited = (((memory[160] & 0xFF) << 8) | (memory[161] & 0xFF));
            int offset = (page - 16) / 4;
            if (offset < 3) {
                offset += 9;
                if ((authLimited&(1<<offset)) != 0) {
                    return 1;
                } else {
                    return 3;
                }
            } else {
                if ((authLimited & (1 << (offset + 10))) != 0) {
                    return 1;
                } else {
                    return 3;
                }
            }
        } else if (page < 41) {
            // Page 40 gives 1 when both bytes are 0xFF, 3 when both are 0, and 2 for a mix; page
            // 41 follows the low bit of memory[161].
            if ((memory[160]==(byte)0xFF) && (memory[161]==(byte)0xFF)) {
                return 1;
            } else if (memory[160]==(byte)0 && memory[161]==(byte)0) {
                return 3;
            } else { return 2; }
        } else if (page < 42) {
            if ((memory[161]&0x01)==0x01) {
                return 1;
            } else {
                return 3;
            }
        } else {
            return 0;
        }
    }

    // Metodo que cria um HashMap e insere os valores padrão.
    public static HashMap createDefaultMemoryMap() {
        HashMap map = new HashMap();
        map.put("kWriteCMD", new byte[] {(byte) 0xA2});
        map.put("kInitialMemoryValues", new byte[] {0x01, 0x03, (byte) 0xA0, 0x10, 0x44, 0x03, 0x00, (byte) 0xFE});
        map.put("kFirstUserMemorySector", new byte[] {0x04});
        map.put("kLastUserMemorySector", new byte[] {0x27});
        map.put("kBytesPerPage", new byte[] {0x04});
        return map;
    }

    public static boolean isValidResponse(NfcIoHelper ts) {
        boolean response = true;

        if (ts == null || !ts.isConnected() || !ts.isReady()) {
            return response;
        }
        try {
            byte[] data1 = ts.transceive(new byte[] {});
            byte[] data2 = ts.transceive(new byte[] {});

            if (data1 == null || data2 == null) {
                response = true;
            } else {
                // Replies match when data1 without its last five bytes equals data2 without its
                // first four and last byte; 12-byte replies compare data1[0..7) with data2[4..11).
                byte[] data1Adjusted = Arrays.copyOfRange(data1, 0, data1.length - 5);
                byte[] data2Adjusted = Arrays.copyOfRange(data2, 4, data2.length - 1);
                response = Arrays.equals(data1Adjusted, data2Adjusted);
            }
        } catch (Exception e) {
            // Any exception, including a reply too short to slice, is logged and leaves the result
            // true, just as a missing, disconnected or unready helper or a null reply does.
            AppCore.logException(e);
        }
        return response;
    }
}
