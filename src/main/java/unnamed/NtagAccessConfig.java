package unnamed;

import java.util.HashMap;

public abstract class NtagAccessConfig {

    public static int getAccessLevel(byte[] resUserPages, int memSector){
        int preLevel = 1;
        if (memSector >= 2) {
            if (memSector < 3) {
                switch(resUserPages[10] & 0x07){
                    case 0:
                        preLevel = 3;
                        break;
                    case 7:
                        preLevel = 1;
                        break;
                    default:
                        preLevel = 2;
                        break;
                }
            } else if (memSector < 16) {
                if (HexUtils.isBitSet(new byte[]{resUserPages[10], resUserPages[11]}, memSector))
                    preLevel = 1;
                else
                    preLevel = 3;
            } else if (memSector < 40) {
                int sector = (memSector-16)/2;
                if (HexUtils.isBitSet(new byte[]{resUserPages[160], resUserPages[160 + 1]}, sector))
                    preLevel = 1;
                else
                    preLevel = 3;
            } else if (memSector >= 41) {
                if(memSector < 43) {
                    if (((resUserPages[168] >> 6) & 0x01) == 1)
                        preLevel = 1;
                    else
                        preLevel = 3;
                } else if(memSector < 45)
                    preLevel = 4;
                else
                    preLevel = 0;
            } else {
                switch(resUserPages[162] & 0x3f){
                    case 0:
                        preLevel = 3;
                        break;
                    case 63:
                        preLevel = 1;
                        break;
                    default:
                        preLevel = 2;
                        break;
                }
            }
        }

        // Adjust the access level by the flags in bytes 167 and 168
        if(resUserPages[167] != (byte)0xff && memSector > 2 && memSector < 43){
            if(((resUserPages[168] >> 7) & 0x01) == 1)
                // If preLevel is 1, modify it to 7, else to 6
                preLevel = (preLevel == 1?7:6);
            else if(preLevel != 1)
                preLevel = 5;
        }
        return preLevel;
    }

    /**
     * Build the map of tag configuration values, keyed by name.
     */
    public static HashMap<String, byte[]> createDefaultKeys(){
        HashMap<String, byte[]> ntagKeys = new HashMap<>();
        ntagKeys.put("kWriteCMD", new byte[]{});
        ntagKeys.put("kInitialMemoryValues", new byte[]{});
        // User memory
        ntagKeys.put("kFirstUserMemorySector", new byte[]{});
        ntagKeys.put("kLastUserMemorySector", new byte[]{});
        ntagKeys.put("kBytesPerPage", new byte[]{});
        // Auth key
        ntagKeys.put("kAuthSector", new byte[]{});
        ntagKeys.put("kPasswordSector", new byte[]{});
        ntagKeys.put("kAuthCMD", new byte[]{});
        ntagKeys.put("kDefaultPassword", new byte[]{});
        ntagKeys.put("kAuthSet", new byte[]{});
        ntagKeys.put("kAuthUnset", new byte[]{});
        ntagKeys.put("kDefaultAuth", new byte[]{});
        return ntagKeys;
    }

}
