package unnamed;

import com.zendeno.libs.core.AppCore;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public abstract class NtagHelper {

    /**
     * Detect the NTAG type if needed and write its configuration pages.
     * The pages written depend on the NTAG type.
     *
     * @param io    IO for handling the NFC and detect NTAG type
     * @param type  NTAG type, -1 to detect it from the tag
     * @return  true if the configuration pages were written successfully, false otherwise
     */
    public static boolean configureTag(NfcIoHelper io, int type){
        if(io == null){
            AppCore.logError("NFCTagNTAG", "Error : can't get NFCIOHelper");
            return false;
        }
        if(!io.connect()){
            AppCore.logError("NFCTagNTAG", "Error : can't connect NfcA");
            return false;
        }
        try {
            // Detect the NTAG type if not set
            if(type == -1){
                // READ page 3: the capability container tells the memory size (0x12: NTAG203 or
                // NTAG213, which answers GET_VERSION; 0x10: NTAG212)
                String version = HexUtils.toHex(io.transceive(new byte[]{0x30, 0x03}));

                if(!version.isEmpty()){
                    if(version.startsWith("E11012")) {
                        byte[] response = io.transceive(new byte[]{0x60});
                        type = (response != null) ? 4 : 1;
                    }
                    if(version.startsWith("E11010"))
                        type = 3;
                }
            }

            // Configure
            switch (type) {
                case 1 -> {
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x03, (byte) 0xE1, 0x10, 0x12, 0x00})) return false;
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x04, 0x03, 0x04, (byte) 0xD8, 0x00})) return false;
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x05, 0x00, 0x00, (byte) 0xFE, 0x00})) return false;
                }
                case 4, 31, 82 -> {
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x03, (byte) 0xE1, 0x10, 0x12, 0x00})) return false;
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x04, 0x03, 0x04, (byte) 0xD8, 0x00})) return false;
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x05, 0x00, 0x00, (byte) 0xFE, 0x00})) return false;
                }
                case 3 -> {
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x03, (byte) 0xE1, 0x10, 0x10, 0x00})) return false;
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x04, 0x03, 0x04, (byte) 0xD8, 0x00})) return false;
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x05, 0x00, 0x00, (byte) 0xFE, 0x00})) return false;
                }

                default -> {
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x04, 0x03, 0x04, (byte) 0xD8, 0x00})) return false;
                    if (!io.writePage(new byte[]{(byte) 0xA2, 0x05, 0x00, 0x00, (byte) 0xFE, 0x00})) return false;
                }
            }

        } catch (Exception e){
            AppCore.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Read the 8 configuration bytes starting at the auth sector.
     *
     * @param io      IO for handling the NFC
     * @param cfgMap  Configuration map for tag configuration
     * @return        Return the 8 configuration bytes
     *                Return null if they can't be read, or if bytes 4 to 6
     *                match the first three bytes of the user data
     */
    public static byte[] readAuthKey(NfcIoHelper io, HashMap cfgMap){
        if (io == null || cfgMap == null || !io.isReady() || !io.isIdentified())
            return null;

        byte[] authSector = (byte[])cfgMap.get("kAuthSector");
        if (authSector == null)
            return null;

        if (!io.connect())
            return null;

        try {
            byte[] cmd = new byte[]{(byte) 0x30, authSector[0]};
            byte[] response = io.transceive(cmd);
            // Getting an error or bad response
            if (response == null || response.length < 8)
                return null;

            byte[] password = io.readUserData();
            if (password != null
                    && password.length >= 3 && response[4] == password[0] && response[5] == password[1] && response[6] == password[2]
                ) {
                return null;
            }

            return Arrays.copyOf(response, 8);
        } catch (Exception e){
            AppCore.logException(e);
            return null;
        }
    }

    /**
     * Get the counter status from the configuration bytes and read the current value.
     *
     * @param io    IO for handling the NFC
     * @param page  Configuration bytes (see readAuthKey)
     * @return      The current counter value, or
     *              -1 : invalid arguments or the counter can't be read
     *              -2 : counter feature is disabled
     *              -3 : counter reading is protected (bit 0x08 set)
     */
    public static int getCounterState(NfcIoHelper io, byte[] page){
        if(io == null || page == null || page.length < 8)
            return -1;

        // Counter disabled
        if((page[4] & 0x10) == 0x00)
            return -2;

        if((page[4] & 0x08) != 0x00)
            return -3;

        return readCounterValue(io);
    }

    public static byte[] readCounterBytes(NfcIoHelper io){
        if (io == null || !io.isIdentified() || !io.isReady())
            return null;
        if (!io.connect())
            return null;
        return io.transceive(new byte[]{0x39, 0x02});
    }

    /**
     * Read the counter value of an NTAG.
     *
     * @param io    IO for handling the NFC
     * @return      the current counter value, -1 if can't be read
     */
    public static int readCounterValue(NfcIoHelper io){
        byte[] counterBytes = readCounterBytes(io);
        if(counterBytes == null)
            return -1;

        long value;
        try{
            value = HexUtils.toLong(counterBytes, true);
        } catch (Exception e){
            return -1;
        }
        return (int) value;
    }

    /**
     * Send the 0x60 command to an NTAG.
     *
     * @param io    IO for handling the NFC and detect the NTAG type
     * @return      Return the response of the tag
     *              May return null if not available
     */
    public static byte[] readConfigPage(NfcIoHelper io){
        if (io != null && io.isReady() && io.isIdentified() && io.connect()) {
            byte[] cmd = new byte[]{0x60};
            return io.transceive(cmd);
        }
        return null;
    }

    /**
     * Get the NTAG type of a tag (21x).
     *
     * @param io    IO for handling the NFC and detect the NTAG type
     * @return      Return the NTAG type
     *              May return empty string if not an NTAG or dead tag
     *              May return null on erroneous size
     */
    public static String getTagType(NfcIoHelper io) {
        if(io == null || !io.isTagValid() || !io.isIdentified())
            return "";
        byte type = 0;
        try{
            // Getting the type of NTAG
            byte[] configPages = readConfigPage(io);
            if (configPages != null)
                type = configPages[4];
        } catch (Exception e){
            AppCore.logException(e);
        }

        // The last digit comes from the memory size
        String typeNfc = "NTAG2" + type;
        int sizeUser = TagMemory.getSize(io);
        if(sizeUser == -1) return null;
        if(sizeUser <= 0x40)
            typeNfc +="0";
        if(sizeUser > 0x40 && sizeUser <= 0x60)
            typeNfc +="1";
        if(sizeUser > 0x60 && sizeUser <= 0x80)
            typeNfc +="2";
        if(sizeUser > 0x80 && sizeUser <= 0x100)
            typeNfc +="3";
        if(sizeUser > 0x100 && sizeUser <= 0x200)
            typeNfc +="5";
        if(sizeUser > 0x200)
            typeNfc += "6";

        return typeNfc;
    }

    /**
     * Read user memory pages.
     *
     * @param io      IO for handling the NFC
     * @return        Return the memory content, null if it can't be read
     */
    public static byte[] readUserPages(NfcIoHelper io){
        if (io == null || !io.isReady() || !io.isIdentified())
            return null;

        if (!io.connect())
            return null;
        try{
            byte[] response = io.transceive(new byte[]{0x30, 0x04});
            if(response != null)
                return response;
        } catch (Exception e){
            AppCore.logException(e);
        }
        return null;
    }

    public static int readKeyedCounter(NfcIoHelper io, String counterKey){
        if(io == null)
            return -1;
        try{
            return KeyUtils.findKeyNumber(io.readUserData(), KeyConverter.toBytes(counterKey));
        }catch (Exception e){
            AppCore.logException(e);
        }
        return -1;
    }

    public static int getAccessType(byte[] authPage){
        if(authPage == null || authPage.length < 8)
            return -1;
        if((authPage[1] & 2) != 0x00)
            return 2;
        return 3;
    }

    public static boolean isLocked(byte[] authPage){
        if(authPage == null || authPage.length < 8)
            return false;
        return (authPage[4] & 0x40) != 0x00;
    }

    public static int detectAuthMode(NfcIoHelper io, HashMap cfgMap){
        if (io == null || !io.isReady() || !io.isIdentified())
            return -1;
        if (!io.connect())
            return -1;

        try{
            byte[] authSector = (byte[])cfgMap.get("kAuthSector");
            Objects.requireNonNull(authSector);
            byte[] authCmd = new byte[]{(byte)0x30, authSector[0]};
            byte[] response = io.transceive(authCmd);
            if(response != null){
                byte[] defaultAuth = (byte[])cfgMap.get("kDefaultAuth");
                Objects.requireNonNull(defaultAuth);
                if(defaultAuth[0] == response[3])
                    return 3;
                return 2;
            }
        } catch (Exception e){
            AppCore.logException(e);
        }
        return -1;
    }

    public static byte[] buildAuthPacket(NfcIoHelper io, HashMap cfgMap, byte[] passwordBytes){
        if(io == null || cfgMap == null || passwordBytes == null || passwordBytes.length != 4)
            return null;
        byte[] authSector = (byte[])cfgMap.get("kAuthSector");
        if(authSector == null)
            return null;
        byte[] response = io.readBlock(new byte[]{0x30, authSector[0]} , false);
        if(response != null && response.length >= 4){
            byte[] authPacket = passwordBytes.clone();
            authPacket[1] = response[1];
            return authPacket;
        }
        return null;
    }

    /**
     * Enable or disable the NTAG NFC counter (bit 0x10 of the configuration byte).
     *
     * @param io      IO for handling the NFC
     * @param cfgMap  Configuration map for tag configuration
     * @param enable  <code>true</code> to enable, <code>false</code> to disable
     * @return        the counter value once enabled,
     *                <code>-1</code> if locked, protected or the write failed,
     *                <code>-2</code> if disabled,
     *                <code>-3</code> if counter reading is protected,
     *                <code>-4</code> if the value can't be read yet
     */
    public static int setCounterEnabled(NfcIoHelper io, HashMap cfgMap, boolean enable){

        byte[] response = readAuthKey(io, cfgMap);
        if (response == null)
            return -1;

        // The page after the auth sector holds the configuration byte
        byte[] authSector = (byte[])cfgMap.get("kAuthSector");
        Objects.requireNonNull(authSector);
        byte configPage = (byte) (authSector[0] + 1);
        boolean byPass = (response[3]&0xff) <= (configPage&0xff);

        if(isLocked(response) || byPass)
            {AppCore.logError("NFCTagNTAG", "NFC counter : the configuration pages are locked or protected by the password"); return -1;}

        byte currentConfig = response[4];
        byte nextConfig = (byte)(enable?currentConfig|0x10:currentConfig&~0x10);
        if(nextConfig != currentConfig) {
            try{
                byte[] writeResponse = io.sendCommand(new byte[] {(byte) 0xa2, configPage,
                        nextConfig,         response[5],
                        response[6],        response[7] });
                if(writeResponse != null && writeResponse.length == 1 && (writeResponse[0]&0x0f) != 0xa)
                    AppCore.logError("NFCTagNTAG", "NFC counter : write refused by the tag");
            } catch (IOException e) {
                AppCore.logException(e); io.close();
            }
            byte[] updated = readAuthKey(io, cfgMap);
            if(updated == null || updated[4] != nextConfig)
                return -1;
        }
        if(!enable)
            return -2;
        if((nextConfig & 0x08) != 0)
            return -3;
        try{
            response = io.sendCommand(new byte[]{0x39, 0x02});
            if(response != null && response.length == 0x03)
                return (int)HexUtils.toLong(response, true);
        } catch (Exception e){
            AppCore.logInfo("NFCTagNTAG", "NFC counter : enabled, value not readable yet");
        }
        return -4;
    }

    /**
     * Enable or disable the NTAG Tamper feature.
     *
     * @param io     IO for handling the NFC
     * @param cfgMap Configuration map for tag configuration
     * @param enable <code>true</code> to enable, <code>false</code> to disable
     * @return Return the resulting access type (see getAccessType), -1 on failure
     */
    public static int setTamperEnabled(NfcIoHelper io, HashMap cfgMap, boolean enable) {
        byte[] response = readAuthKey(io, cfgMap);
        if (response == null)
            return -1;

        byte[] authSector = (byte[])cfgMap.get("kAuthSector");
        Objects.requireNonNull(authSector);
        byte configPage = authSector[0];
        boolean byPass = (response[3]&0xff) <= (configPage&0xff);
        if(isLocked(response) || byPass)
            {AppCore.logError("NFCTagNTAG", "Tag Tamper : the configuration pages are locked or protected by the password"); return -1;}

        int nextMode = enable? 2:3;
        if(getAccessType(response) != nextMode) {
            byte currentConfig = response[1];
            byte nextConfig = (byte)(enable?currentConfig|0x2:currentConfig&~0x02);
            try{
                byte[] writeResponse = io.sendCommand(new byte[] {(byte) 0xa2, configPage,
                        response[0],        nextConfig,
                        response[2],        response[3] });
                if(writeResponse != null && writeResponse.length == 1 && (writeResponse[0]&0x0f) != 0xa)
                    AppCore.logError("NFCTagNTAG", "Tag Tamper : write refused by the tag");
            } catch (IOException e) {
                AppCore.logException(e); io.close();
            }
            if(getAccessType(readAuthKey(io, cfgMap)) != nextMode)
                return -1;
        }
        return nextMode;
    }

}
