/*
 * Talks to Type 2 NFC tags through NfcIoHelper using raw NfcA commands. Most methods check the
 * helper, connect NfcA, send a byte array and interpret the reply; caught errors are logged
 * through AppCore and reported as false, -1, null or an empty string. authenticateSector writes
 * pages 3 to 5 according to a detected or given tag type. getAuthType and detectAuthMode read the
 * page named by the kAuthSector configuration entry, and getNtagType builds a model string from a
 * reply byte and TagMemory.getSize.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.HashMap;
import java.util.Objects;

public abstract class NfcTagUtils {
    public static boolean authenticateSector(NfcIoHelper nfcIoHelper, int tagType) {
        if (nfcIoHelper == null) {
            AppCore.logError("NFCTagNTAG", "Error : can't get NFCIOHelper");
            return  false;
        } else if (!nfcIoHelper.connectNfcA()) {
            AppCore.logError("NFCTagNTAG", "Error : can't connect NfcA");
            return  false;
        } else {
            try {
                // tagType -1 requests detection from the page-3 reply. An E11012 prefix becomes 4
                // when the single-byte 0x60 command answers and 1 otherwise, E11010 becomes 3, and
                // any other reply leaves -1.
                if (tagType == -1) {
                    // READ page 3: the capability container tells the memory size (0x12: NTAG203 or
                    // NTAG213, which answers GET_VERSION; 0x10: NTAG212)
                    String firstByteString = ByteUtils.bytesToHex(nfcIoHelper.readNfcA(new byte[]{0x30, 0x03}));
                    if (!firstByteString.isEmpty()) {
                        if (firstByteString.startsWith("E11012")) {
                            tagType = nfcIoHelper.readNfcA(new byte[]{96}) != null ? 4 : 1;
                        }
                        if (firstByteString.startsWith("E11010")) {
                            tagType = 3;
                        }
                    }
                }
                // Types 1, 4, 31 and 82 all send the same three 0xA2 writes: page 3 with E1 10 12
                // 00, then pages 4 and 5. Type 3 writes E1 10 10 00 to page 3 instead. Any other
                // type, including an undetected -1, writes only pages 4 and 5. Each page-3 payload
                // repeats the prefix that detection looks for, and pages 4 and 5 get identical
                // bytes in every branch.
                if (tagType != 1) {
                    if (tagType != 31 && tagType != 82) {
                        if (tagType == 3) {
                            if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x03, (byte) 0xE1, 0x10, 0x10, 0x00})) {
                                return  false;
                            }
                            if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x04, 0x03, 0x04, (byte) 0xD8, 0x00})) {
                                return  false;
                            }
                            if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x05, 0x00, 0x00, (byte) 0xFE, 0x00})) {
                                return  false;
                            }
                            return true;
                        }
                        if (tagType != 4) {
                            if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x04, 0x03, 0x04, (byte) 0xD8, 0x00})) {
                                return  false;
                            }
                            if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x05, 0x00, 0x00, (byte) 0xFE, 0x00})) {
                                return  false;
                            }
                            return true;
                        }
                    }
                    if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x03, (byte) 0xE1, 0x10, 0x12, 0x00})) {
                        return  false;
                    }
                    if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x04, 0x03, 0x04, (byte) 0xD8, 0x00})) {
                        return  false;
                    }
                    if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x05, 0x00, 0x00, (byte) 0xFE, 0x00})) {
                        return  false;
                    }
                    return true;
                }
                if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x03, (byte) 0xE1, 0x10, 0x12, 0x00})) {
                    return  false;
                }
                if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x04, 0x03, 0x04, (byte) 0xD8, 0x00})) {
                    return  false;
                }
                if (!nfcIoHelper.sendNfcA(new byte[]{(byte) 0xA2, 0x05, 0x00, 0x00, (byte) 0xFE, 0x00})) {
                    return  false;
                }
                return true;

            } catch (Exception e) {
                // Any exception from the helper gives false; writes already sent are not undone.
                AppCore.logException(e);
                return  false;
            }
        }
    }

    /**
     * Returns -1 unless the helper is an NfcA Type 2 tag, configuration holds kAuthSector, and
     * NfcA connects; the first byte of kAuthSector names the page that is read.
     */
    public static int getAuthType(NfcIoHelper tagIo, HashMap configuration) {
        if (tagIo == null || !tagIo.hasNfcA() || !tagIo.isNdefType2()) {
            return -1;
        }
        byte[] authSector = (byte[])configuration.get("kAuthSector");
        if (authSector == null) {
            return -1;
        }
        if (!tagIo.connectNfcA()) {
            return -1;
        }

        try {
            byte[] response = tagIo.readNfcA(new byte[]{(byte)0x30, authSector[0]});
            if (response == null) {
                return -1;
            } else if (response.length < 5) {
                return -1;
            } else if ((response[4] & 16) != 0) {
                if ((response[4] & 8) == 0) {
                    return readCounter(tagIo);
                }
            }
            return -1;
        } catch (Exception e) {
            AppCore.logException(e);
            return -1;
        }

    }

    /**
     * Sends 0x39 0x02 and returns the raw reply, or null when the helper isn't an NfcA Type 2 tag
     * or won't connect. Exceptions are not caught here; readCounter calls this outside its try, so
     * they reach the caller's catch.
     */
    public static byte[] readBlock0(NfcIoHelper tagIo) {
        if (tagIo != null && tagIo.isNdefType2()) {
            if (tagIo.hasNfcA()) {
                if (tagIo.connectNfcA()) {
                    return tagIo.readNfcA(new byte[]{0x39, 0x02});
                }
            }
        }

        return null;
    }

    public static int readCounter(NfcIoHelper tagIo) {
        int counter = -1;
        byte[] response = readBlock0(tagIo);
        if (response != null) {
            try {
                // Converts the whole reply with ByteUtils.bytesToLong, passing true, and the int
                // cast keeps the low 32 bits; a conversion error gives -1, as a null reply does.
                counter = (int) ByteUtils.bytesToLong(response, true);
            } catch (Exception e) {
                counter = -1;
            }
            return counter;
        }

        return -1;
    }

    /**
     * Sends the single byte 0x60, the probe authenticateSector uses during detection, and returns
     * the reply, or null under the same checks as readBlock0.
     */
    public static byte[] readCapabilityContainer(NfcIoHelper Specific) {
        if (Specific != null) {
            if (Specific.hasNfcA()) {
                if (Specific.isNdefType2()) {
                    if (Specific.connectNfcA()) {
                        return Specific.readNfcA(new byte[]{(byte)0x60});
                    }
                }
            }
        }

        return null;
    }

    public static String getNtagType(NfcIoHelper nfcIoHelper) {
        byte b;
        String str = "";
        // Requires Ndef rather than NfcA support and returns the empty string, not null, when this
        // or the Type 2 check fails; null comes only from an unknown size.
        if (nfcIoHelper == null || !nfcIoHelper.hasNdef() || !nfcIoHelper.isNdefType2()) {
            return str;
        }
        try {
            byte[] capabilityContainer = readCapabilityContainer(nfcIoHelper);
            if (capabilityContainer == null) {
                b = 0;
            } else {
                // A reply shorter than five bytes throws inside the try and, like a missing reply,
                // gives 0.
                b = capabilityContainer[4];
            }
        } catch (Exception e) {
            AppCore.logException(e);
            b = 0;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("NTAG2");
        // The byte is appended as a signed decimal int, so a negative value adds a minus sign.
        sb.append(b);
        String sb2 = sb.toString();
        int NFCTagSize = TagMemory.getSize(nfcIoHelper);
        if (NFCTagSize == -1) {
            return null;
        }
        // Appends one digit by size: up to 64 gives 0, 65 to 96 gives 1, 97 to 128 gives 2, 129 to
        // 256 gives 3, 257 to 512 gives 5, and above 512 gives 6. For example, byte 1 with size
        // 144 gives NTAG213.
        if (NFCTagSize <= 64) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(sb2);
            sb3.append("0");
            sb2 = sb3.toString();
        }
        if (NFCTagSize > 64 && NFCTagSize <= 96) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(sb2);
            sb4.append("1");
            sb2 = sb4.toString();
        }
        if (NFCTagSize > 96 && NFCTagSize <= 128) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append(sb2);
            sb5.append("2");
            sb2 = sb5.toString();
        }
        if (NFCTagSize > 128 && NFCTagSize <= 256) {
            StringBuilder sb6 = new StringBuilder();
            sb6.append(sb2);
            sb6.append("3");
            sb2 = sb6.toString();
        }
        if (NFCTagSize > 256 && NFCTagSize <= 512) {
            StringBuilder sb7 = new StringBuilder();
            sb7.append(sb2);
            sb7.append("5");
            sb2 = sb7.toString();
        }
        if (NFCTagSize > 512) {
            StringBuilder sb8 = new StringBuilder();
            sb8.append(sb2);
            sb8.append("6");
            return sb8.toString();
        }
        return sb2;
    }

    public static byte[] readUserData(NfcIoHelper tagIo) {
        if (tagIo != null && tagIo.hasNfcA()) {
            if (tagIo.isNdefType2()) {
                if (tagIo.connectNfcA()) {
                    try {
                        // Reads page 4 with the same 0x30 command that authenticateSector uses for
                        // page 3; exceptions are logged and give null.
                        return tagIo.readNfcA(new byte[]{0x30, 0x04});
                    } catch (Exception e) {
                        AppCore.logException(e);
                        return null;
                    }
                }
            }
        }
 return null;
    }

    /**
     * Looks up the key bytes from KeyConverter.toBytes against the tag id through
     * KeyUtils.findKeyNumber; a null helper, or either call throwing, leaves -1.
     */
    public static int getKeyNumber(NfcIoHelper nfc, String key) {
        int i = -1;
        if (nfc != null) {
            try {
                i = KeyUtils.findKeyNumber(nfc.getTagId(), KeyConverter.toBytes(key));
            } catch (Exception e) {
                AppCore.logException(e);
            }
        }
        return i;
    }

    /**
     * Returns 3 when byte 3 of the kAuthSector page equals the first kDefaultAuth byte, and 2
     * otherwise. A missing key, a null configuration, or a reply under four bytes throws inside
     * the try and gives -1, as do a null reply and a failed connect.
     */
    public static int detectAuthMode(NfcIoHelper nfc, HashMap configuration) {
        if (nfc != null && nfc.hasNfcA() && nfc.isNdefType2()) {
            if (nfc.connectNfcA()) {
                try {
                    byte[] authSector = (byte[]) configuration.get("kAuthSector");
                    Objects.requireNonNull(authSector);
                    byte[] response = nfc.readNfcA(new byte[]{(byte)0x30, authSector[0]});
                    if (response != null) {
                        byte[] defaultAuth = (byte[]) configuration.get("kDefaultAuth");
                        Objects.requireNonNull(defaultAuth);
                        if (defaultAuth[0] == response[3]) {
                            return 3;
                        } else {
                            return 2;
                        }
                    }
                } catch (Exception e) {
                    AppCore.logException(e);
                    return -1;
                }
            }
        }
            return -1;
    }
}
