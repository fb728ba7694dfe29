/*
 * Keeps a card memory dump and its metadata (card type, UID, block size, auth state) and turns the
 * bytes into display rows and text exports. Setters and loadData fill the shared fields. The show
 * methods set viewMode and queue buildDump on a background executor, which cuts data into blocks
 * and posts a list of DumpRow to blocksLive. writeBlock merges a write's readback into a fresh
 * copy of data and queues a rebuild. setCardType and setBlockSize must run before any rebuild,
 * because buildDump reads both blockNames and blockSize.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CardDumpViewModel extends ViewModel {
    /**
     * Maps four-character codes to the same number; readValueBlock builds a key from a group digit
     * and three access bits and looks it up here.
     */
    public static HashMap<String, Integer> modeCodes;
    /**
     * Raw dump bytes. writeBlock replaces the whole array rather than editing it, so a caller
     * holding the old array does not see merged writes.
     */
    public byte[] data;
    /**
     * Bytes per block. It must be positive before buildDump runs, because the loop advances by
     * twice this value in hex characters.
     */
    public int blockSize;
    public MutableLiveValue blocksLive = new MutableLiveValue();
    public MutableLiveValue statusLive = new MutableLiveValue();
    public MutableLiveValue errorLive = new MutableLiveValue();
    public int blockCount = 0;
    public int cardType = -1;
    public String label = "";
    public byte[] uid = null;
    public byte[] authKey = null;
    public short sak = 0;
    public byte[] signature = null;
    /**
     * 0 shows colon-separated hex pairs, 1 formatted hex, 2 ASCII and 3 decoded block meanings;
     * any other value falls back to the colon view.
     */
    public int viewMode = 0;
    /**
     * Names for specific block indexes, set by setCardType; buildDump checks it before asking the
     * tag reader.
     */
    public HashMap<Integer, String> blockNames = null;
    public MutableLiveValue writeLive = new MutableLiveValue();
    /**
     * Set by loadData and by a merged write, and never cleared here.
     */
    public boolean modified = false;
    public int authIndex = -1;
    public byte[] authData = null;
    public String authName = null;
    public boolean authenticated = false;
    /**
     * One-shot flag set by a merged write and cleared by consumeDataChanged.
     */
    public boolean dataChanged = false;

    /**
     * A single display row: icon holds a RowStyles value, index is the block number, title is the
     * label and value is the text rendered for the current viewMode.
     */
    public class DumpRow {
        public int icon;
        public int index;
        public String title = "";
        public String value = "";
    }

    public static class Factory implements ViewModelProvider.Factory {
        @Override
        public ViewModel create(Class cls) {
            // The requested class is ignored, so every call yields a new, empty CardDumpViewModel.
            return new CardDumpViewModel();
        }
    }

    static {
        // Each key is the decimal text of its value. The leading digit is 1 or 2, and every
        // combination of the three bits after it is present.
        modeCodes = new HashMap<>();
        modeCodes.put("1000", 1000);
        modeCodes.put("1001", 1001);
        modeCodes.put("1010", 1010);
        modeCodes.put("1011", 1011);
        modeCodes.put("1100", 1100);
        modeCodes.put("1101", 1101);
        modeCodes.put("1110", 1110);
        modeCodes.put("1111", 1111);
        modeCodes.put("2000", 2000);
        modeCodes.put("2001", 2001);
        modeCodes.put("2010", 2010);
        modeCodes.put("2011", 2011);
        modeCodes.put("2100", 2100);
        modeCodes.put("2101", 2101);
        modeCodes.put("2110", 2110);
        modeCodes.put("2111", 2111);
    }

    /**
     * Hex-encodes data, then walks it in steps of blockSize*2 characters, so each step covers one
     * block. Example: 8 bytes with blockSize 4 give 16 hex characters and two rows, 00 and 01. A
     * short final block keeps only the remaining characters. Null data posts nothing. The list is
     * delivered through postValue, so the method can run on the worker thread that scheduleRebuild
     * uses.
     */
    public final void buildDump() {
        StringResolver strings = AppCore.getInstance().getStringResolver();
        ArrayList arrayList = new ArrayList();
        byte[] bArr = this.data;
        if (bArr != null) {
            String j = HexUtils.toHexString(bArr);
            int length = j.length();
            NtagTagReader ntagTagReader = new NtagTagReader(this.cardType, this.data);
            int i = 0;
            int i2 = 0;
            while (i < length) {
                int i3 = this.blockSize << 1;
                int min = Math.min(i3 + i, length);
                String num = Integer.toString(i2, 16);
                // The block number becomes uppercase hex padded to two digits, so 10 reads "0A";
                // block 256 and above gives three digits.
                String str = strings.getString(ResourceIds.blockLabel) + " " + (num.length() == 1 ? "0" + num : num).toUpperCase();
                // A name from blockNames wins over the tag reader's name. A named block gets the
                // namedBlock icon and any other block is labelled DATA.
                String str2 = this.blockNames.get(Integer.valueOf(i2));
                if (str2 == null) {
                    str2 = ntagTagReader.lookupName(i2);
                }
                int i4 = RowStyles.dataBlock;
                if (str2 != null) {
                    str = str + " : " + str2;
                    i4 = RowStyles.namedBlock;
                } else {
                    str = str + " : DATA";
                }
                String substring = j.substring(i, min);
                int i5 = this.viewMode;
                String t;
                if (i5 == 1) {
                    t = HexUtils.formatHex(substring);
                } else if (i5 == 2) {
                    t = HexUtils.hexToAscii(substring);
                } else if (i5 == 3) {
                    // getBlockValue yields either a small type code (1 to 7) or an access code
                    // from modeCodes. Anything else, including 0 for unhandled card types or an
                    // exception from a decoder, shows the generic "other" text.
                    try {
                        switch (getBlockValue(i2)) {
                            case 1:
                                t = strings.getString(ResourceIds.valueType1);
                                break;
                            case 2:
                                t = strings.getString(ResourceIds.valueType2);
                                break;
                            case 3:
                                t = strings.getString(ResourceIds.valueType3);
                                break;
                            case 4:
                                t = strings.getString(ResourceIds.valueType4);
                                break;
                            case 5:
                                t = strings.getString(ResourceIds.valueType5);
                                break;
                            case 6:
                                t = strings.getString(ResourceIds.valueType6);
                                break;
                            case 7:
                                t = strings.getString(ResourceIds.valueType7);
                                break;
                            case 1000:
                                t = strings.getString(ResourceIds.accessBits1000);
                                break;
                            case 1001:
                                t = strings.getString(ResourceIds.accessBits1001);
                                break;
                            case 1010:
                                t = strings.getString(ResourceIds.accessBits1010);
                                break;
                            case 1011:
                                t = strings.getString(ResourceIds.accessBits1011);
                                break;
                            case 1100:
                                t = strings.getString(ResourceIds.accessBits1100);
                                break;
                            case 1101:
                                t = strings.getString(ResourceIds.accessBits1101);
                                break;
                            case 1110:
                                t = strings.getString(ResourceIds.accessBits1110);
                                break;
                            case 1111:
                                t = strings.getString(ResourceIds.accessBits1111);
                                break;
                            case 2000:
                                t = strings.getString(ResourceIds.accessBits2000);
                                break;
                            case 2001:
                                t = strings.getString(ResourceIds.accessBits2001);
                                break;
                            case 2010:
                                t = strings.getString(ResourceIds.accessBits2010);
                                break;
                            case 2011:
                                t = strings.getString(ResourceIds.accessBits2011);
                                break;
                            case 2100:
                                t = strings.getString(ResourceIds.accessBits2100);
                                break;
                            case 2101:
                                t = strings.getString(ResourceIds.accessBits2101);
                                break;
                            case 2110:
                                t = strings.getString(ResourceIds.accessBits2110);
                                break;
                            case 2111:
                                t = strings.getString(ResourceIds.accessBits2111);
                                break;
                            default:
                                t = strings.getString(ResourceIds.valueTypeOther);
                                break;
                        }
                    } catch (Exception e) {
                        t = strings.getString(ResourceIds.valueTypeOther);
                    }
                } else {
                    t = HexUtils.groupWithSeparator(substring, ":", 2, false);
                }
                DumpRow dumpRow = new DumpRow();
                dumpRow.icon = i4;
                dumpRow.index = i2;
                dumpRow.title = str;
                dumpRow.value = t;
                arrayList.add(dumpRow);
                i2++;
                // i advances by the full block width even when the last slice was shorter, which
                // is what ends the loop.
                i += i3;
            }
            this.blocksLive.postValue(arrayList);
        }
    }

    public final void scheduleRebuild() {
        // Runs the rebuild off the calling thread. Rebuilds queued close together each recompute
        // from the data and viewMode present when they start.
        BackgroundExecutor.getInstance().execute(() -> buildDump());
    }

    /**
     * Returns a copy of block i, or null if there is no data, blockSize is not positive, i is
     * negative, or the block runs past the end. Example: blockSize 4, i = 2 needs at least 12
     * bytes and returns bytes 8 to 11.
     */
    public byte[] getBlock(int i) {
        int i2;
        byte[] bArr = this.data;
        if (bArr != null && (i2 = this.blockSize) > 0 && i >= 0 && (i + 1) * i2 <= bArr.length) {
            return Arrays.copyOfRange(bArr, i * i2, i2 * (i + 1));
        }
        return null;
    }

    /**
     * Dispatches on cardType to a decoder for that layout. Types 10 and 11 share readValueBlock,
     * several types reuse the same decoder, and unknown types return 0.
     */
    public final int getBlockValue(int blockNo) {
        switch (this.cardType) {
            case 1:
                return Ntag21x.classifyPage(this.data, blockNo);
            case 2:
                return MifareCardHelper.resolveAuthState(this.data, blockNo);
            case 3:
                return Type3Layout.pageType(this.data, blockNo);
            case 4:
                return NtagAccessConfig.getAccessLevel(this.data, blockNo);
            case 5:
                return Ntag215Layout.pageType(this.data, blockNo);
            case 6:
                return TagMemoryLayout.getPageType(this.data, blockNo);
            case 7:
                return NfcTagUtils2.getLockState(this.data, blockNo);
            case 8:
                return CardInfo.detectVersion(this.data, blockNo);
            case 9:
                return Type9Layout.pageType(this.data, blockNo);
            case 10:
            case 11:
                return readValueBlock(blockNo);
            case 31:
                return TagMemoryUtils2.getTagType(this.data, blockNo);
            case 32:
                return MifareCardHelper.resolveAuthState(this.data, blockNo);
            case 33:
                return Type3Layout.pageType(this.data, blockNo);
            case 34:
                return MifareCardHelper.resolveAuthState(this.data, blockNo);
            default:
                return 0;
        }
    }

    // Decodes the access bits in the sector trailer that covers the given block.
    public final int readValueBlock(int blockNo) {
        try {
            // For blocks below 128 the trailer is the last block of each group of 4. Example:
            // block 5 gives (1+1)*4-1 = 7.
            int abs = Math.abs(((blockNo / 4) + 1) * 4) - 1;
            if (blockNo > 127) {
                // From block 128 on, groups hold 16 blocks. Example: block 130 gives
                // ((2/16)+1)*16+127 = 143.
                abs = Math.abs((((blockNo - 128) / 16) + 1) * 16) + 127;
            }
            // Reads three bytes starting at byte 6 of the trailer. The trailer offset assumes 16
            // bytes per block regardless of blockSize, so block 5 reads bytes 118 to 120.
            byte[] f = HexUtils.slice(this.data, (abs * 16) + 6, 3);
            // i is the distance from the block to its trailer, and i2 is the bit position to test.
            // Example: block 5 is 2 before trailer 7, so the bit is 1, and the trailer itself uses
            // bit 3.
            int i = abs - blockNo;
            int i2 = 3 - i;
            if (blockNo > 127) {
                // In 16-block groups the position within the group picks the bit: positions 0 to 4
                // use bit 0, 5 to 9 bit 1, 10 to 14 bit 2, and the trailer (15) uses bit 3.
                // Example: block 130 is position 2, so bit 0.
                int i3 = 15 - i;
                if (i3 >= 5 && i3 <= 9) {
                    i2 = 1;
                } else if (i3 >= 10 && i3 <= 14) {
                    i2 = 2;
                } else if (i3 >= 15) {
                    i2 = 3;
                } else {
                    i2 = 0;
                }
            }
            int i4 = 1 << i2;
            // The first digit is 2 for the trailer bit and 1 otherwise. A set bit in bytes 0 and 1
            // reads as "0" and a set bit in byte 2 as "1". The key order is byte 0, byte 2, byte
            // 1.
            String str = i2 == 3 ? "2" : "1";
            String str2 = (f[0] & i4) == i4 ? "0" : "1";
            String str3 = (f[1] & i4) == i4 ? "0" : "1";
            String str4 = (f[2] & i4) != i4 ? "0" : "1";
            // Each key this builds has a matching entry in modeCodes. An exception, for example
            // from the slice, is logged and gives 0.
            Integer num = modeCodes.get(str + str2 + str4 + str3);
            if (num != null) {
                return num.intValue();
            }
            return 0;
        } catch (Exception e) {
            AppCore.logException(e);
            return 0;
        }
    }

    /**
     * Drops the selected key entirely. clearAuthenticated keeps the key and only resets the flag.
     */
    public void clearAuth() {
        this.authIndex = -1;
        this.authData = null;
        this.authName = null;
        this.authenticated = false;
    }

    public void clearAuthenticated() {
        this.authenticated = false;
    }

    /**
     * Returns the flag and resets it in one call, so a second call returns false until the next
     * merged write.
     */
    public boolean consumeDataChanged() {
        boolean z = this.dataChanged;
        this.dataChanged = false;
        return z;
    }

    public boolean checkBlock(int index) {
        // Builds a fresh tag reader over the current type and data on each call, so it reflects
        // any data replaced by writeBlock.
        return new NtagTagReader(this.cardType, this.data).checkCounter(index);
    }

    public int getAuthIndex() {
        return this.authIndex;
    }

    public byte[] getAuthData() {
        return this.authData;
    }

    public String getAuthName() {
        return this.authName;
    }

    public LiveData getBlocksLive() {
        return this.blocksLive;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getBlockType(int index) {
        return new NtagTagReader(this.cardType, this.data).typeOf(index);
    }

    public int getCardType() {
        return this.cardType;
    }

    public byte[] getUid() {
        return this.uid;
    }

    public LiveData getWriteLive() {
        return this.writeLive;
    }

    public boolean isAuthenticated() {
        // Requires both the flag and key data. A call to setAuthData leaves this false until
        // refreshAuthenticated runs.
        return this.authenticated && this.authData != null;
    }

    public boolean isModified() {
        return this.modified;
    }

    /**
     * False without data or UID. Types in the first group must use 4-byte blocks. Types in the
     * second group need a positive blockCount equal to blockSize. All other types are rejected.
     * The block must also fit inside data and not be of type 15.
     */
    public boolean isValidBlock(int i) {
        if (this.data == null || this.uid == null) {
            return false;
        }
        if (NtagTagReader.isFirstCode(this.cardType)) {
            if (this.blockSize != 4) {
                return false;
            }
        } else if (!NtagTagReader.isSecondCode(this.cardType) || this.blockCount <= 0 || this.blockCount != this.blockSize) {
            return false;
        }
        int i2 = this.blockSize;
        return i >= 0 && (i + 1) * i2 <= this.data.length && getBlockType(i) != 15;
    }

    /**
     * Storing a new key resets authenticated, so a key is not treated as confirmed until
     * refreshAuthenticated is called.
     */
    public void setAuthData(int i, byte[] bArr, String str) {
        this.authIndex = i;
        this.authData = bArr;
        this.authName = str;
        this.authenticated = false;
    }

    public void setAuthKey(byte[] bArr) {
        this.authKey = bArr;
    }

    public void setBlockCount(int i) {
        this.blockCount = i;
    }

    public void setBlockSize(int i) {
        this.blockSize = i;
    }

    /**
     * Also loads the block name map for the type, which buildDump depends on.
     */
    public void setCardType(int i) {
        this.cardType = i;
        this.blockNames = TagMemoryMaps.forType(i);
    }

    public void setLabel(String str) {
        // A null label is stored as the empty string, assuming orDefault returns the fallback for
        // null.
        this.label = (String) Strings.orDefault(str, "");
    }

    public void setSak(short s) {
        this.sak = s;
    }

    public void setSignature(byte[] bArr) {
        this.signature = bArr;
    }

    /**
     * Each view switch only changes viewMode and queues a rebuild; the data is untouched.
     */
    public void showDecodedValues() {
        this.viewMode = 3;
        scheduleRebuild();
    }

    public void showAscii() {
        this.viewMode = 2;
        scheduleRebuild();
    }

    public void showDefaultView() {
        this.viewMode = 0;
        scheduleRebuild();
    }

    public void showHex() {
        this.viewMode = 1;
        scheduleRebuild();
    }

    /**
     * The readback is merged only for status 0 or 1 and only when it fits at page*blockSize.
     * Example: page 4, blockSize 4, 4 bytes needs data of at least 20 bytes. The write result is
     * published to writeLive in every case, merged or not.
     */
    public void writeBlock(MemoryWriterTask.WriteResult wr) {
        byte[] bArr = wr.readback;
        if (bArr != null && (wr.status == 0 || wr.status == 1)) {
            int i = wr.page * this.blockSize;
            if (this.data != null && i >= 0 && bArr.length + i <= this.data.length) {
                // Writes into a clone and swaps the reference, so a rebuild already running keeps
                // reading the array it started with.
                byte[] bArr2 = (byte[]) this.data.clone();
                byte[] bArr3 = wr.readback;
                System.arraycopy(bArr3, 0, bArr2, i, bArr3.length);
                this.data = bArr2;
                this.modified = true;
                this.dataChanged = true;
                scheduleRebuild();
            }
        }
        this.writeLive.setValue(new ViewState(wr));
    }

    /**
     * Same as setData but also marks the dump as modified.
     */
    public void loadData(byte[] data) {
        this.data = data;
        this.modified = true;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    public void refreshAuthenticated() {
        // Marks the session authenticated exactly when key data is present.
        this.authenticated = this.authData != null;
    }

    // Exports the data as Intel HEX records of up to 16 bytes, followed by the end-of-file record.
    public String toIntelHex() {
        // With no data, only the end-of-file record is produced.
        if (this.data == null) {
            return ":00000001FF\n";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < this.data.length) {
            // Records hold up to 16 bytes. Example: 20 bytes give a 16-byte record at address 0000
            // and a 4-byte record at 0010.
            int min = Math.min(16, this.data.length - i);
            byte[] copyOfRange = Arrays.copyOfRange(this.data, i, i + min);
            int i2 = (i >> 8) & 255;
            int i3 = i & 255;
            // The checksum sums the byte count, both address bytes, record type 0 and each data
            // byte, then takes the two's complement. Example: one byte 01 at address 0 sums to 2,
            // giving checksum FE and the line :0100000001FE.
            int i4 = min + i2 + i3;
            for (byte b : copyOfRange) {
                i4 += b & 255;
            }
            int i5 = (~i4) + 1;
            sb.append(String.format(":%02X%04X00", Integer.valueOf(min), Integer.valueOf(i)));
            for (byte b2 : copyOfRange) {
                sb.append(String.format("%02X", Byte.valueOf(b2)));
            }
            sb.append(String.format("%02X\n", Integer.valueOf(i5 & 255)));
            i += min;
        }
        sb.append(":00000001FF\n");
        return sb.toString();
    }

    /**
     * Only card types 4 to 6 (page layout) and 10 to 11 (block layout) export; every other type
     * returns null, which matches isSupportedType.
     */
    public String toFlipperFormat() {
        int cardType = this.cardType;
        if (cardType != 4 && cardType != 5 && cardType != 6) {
            if (cardType != 10 && cardType != 11) {
                return null;
            }
            return buildMifareClassicText();
        }
        return buildNtagText();
    }

    public final String buildMifareClassicText() {
        StringBuilder sb = new StringBuilder();
        sb.append("Filetype: Flipper NFC device\nVersion: 4\n");
        sb.append("Device type: Mifare Classic\n");
        sb.append("UID: ").append(bytesToHex(this.uid)).append("\n");
        // The fixed header lines depend on the type; the else branch is reached only if this
        // method is called directly with another type.
        if (this.cardType == 11) {
            sb.append("ATQA: 00 02\nSAK: 18\nMifare Classic type: 4K\n");
        } else if (this.cardType == 10) {
            sb.append("ATQA: 00 04\nSAK: 08\nMifare Classic type: 1K\n");
        } else {
            sb.append("ATQA: 00 04\nSAK: 08\nMifare Classic type: 1K\n");
        }
        sb.append("Data format version: 2\n");
        if (this.data != null && this.blockSize > 0) {
            // Integer division drops a trailing partial block. Example: 1024 bytes with blockSize
            // 16 give lines Block 0 to Block 63.
            int length = this.data.length / this.blockSize;
            for (int i = 0; i < length; i++) {
                byte[] copyOfRange = Arrays.copyOfRange(this.data, this.blockSize * i, this.blockSize * (i + 1));
                sb.append("Block ").append(i).append(": ");
                sb.append(bytesToHex(copyOfRange)).append("\n");
            }
        }
        return sb.toString();
    }

    public final String buildNtagText() {
        StringBuilder sb = new StringBuilder();
        sb.append("Filetype: Flipper NFC device\nVersion: 4\n");
        sb.append("Device type: NTAG/Ultralight\n");
        sb.append("UID: ").append(bytesToHex(this.uid)).append("\n");
        sb.append("ATQA: 00 44\nSAK: 00\n");
        sb.append("Data format version: 2\n");
        String str = "";
        String str2 = "";
        // Each of the three types gets a fixed model name and version line. Any other type leaves
        // both empty.
        if (this.cardType == 6) {
            str = "NTAG216";
            str2 = "00 04 04 02 01 00 13 03";
        } else if (this.cardType == 5) {
            str = "NTAG215";
            str2 = "00 04 04 02 01 00 11 03";
        } else if (this.cardType == 4) {
            str = "NTAG213";
            str2 = "00 04 04 02 01 00 0F 03";
        }
        sb.append("NTAG/Ultralight type: ").append(str).append("\n");
        // Without a stored signature, 32 zero bytes are written in the same spaced-hex form.
        if (this.signature != null) {
            sb.append("Signature: ").append(bytesToHex(this.signature)).append("\n");
        } else {
            sb.append("Signature: 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00\n");
        }
        sb.append("Mifare version: ").append(str2).append("\n");
        // Counter and tearing lines are always written as zero; they are not read from the dump.
        sb.append("Counter 0: 0\nTearing 0: 00\n");
        sb.append("Counter 1: 0\nTearing 1: 00\n");
        sb.append("Counter 2: 0\nTearing 2: 00\n");
        if (this.data != null && this.blockSize > 0) {
            // Total and read page counts are both the whole-page count. Example: 540 bytes with
            // blockSize 4 give 135 pages.
            int length = this.data.length / this.blockSize;
            sb.append("Pages total: ").append(length).append("\n");
            sb.append("Pages read: ").append(length).append("\n");
            for (int i = 0; i < length; i++) {
                byte[] copyOfRange = Arrays.copyOfRange(this.data, this.blockSize * i, this.blockSize * (i + 1));
                sb.append("Page ").append(i).append(": ");
                sb.append(bytesToHex(copyOfRange)).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Uppercase two-digit hex separated by single spaces. Negative bytes print unsigned, so {0x0A,
     * (byte) 0xFF} gives "0A FF". Null gives an empty string.
     */
    public final String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(String.format("%02X", Byte.valueOf(bytes[i])));
        }
        return sb.toString();
    }

    public boolean isSupportedType() {
        int i = this.cardType;
        return i == 4 || i == 5 || i == 6 || i == 10 || i == 11;
    }

    // Checks that the dump holds at least the number of bytes expected for the card type.
    public boolean isSizeValid() {
        int i = this.cardType;
        // An unknown type (-1) or missing data counts as valid. A known type not listed below
        // counts as invalid.
        if (i == -1 || this.data == null) {
            return true;
        }
        int i2;
        switch (i) {
            case 1:
                i2 = 168;
                break;
            case 2:
                i2 = 80;
                break;
            case 3:
                i2 = 164;
                break;
            case 4:
                i2 = 180;
                break;
            case 5:
                i2 = 540;
                break;
            case 6:
                i2 = 924;
                break;
            case 7:
                i2 = 508;
                break;
            case 8:
                i2 = 176;
                break;
            case 9:
                i2 = 64;
                break;
            case 10:
                i2 = 1024;
                break;
            case 11:
                i2 = 4096;
                break;
            case 31:
                i2 = 184;
                break;
            case 32:
                i2 = 80;
                break;
            case 33:
                i2 = 164;
                break;
            case 34:
                i2 = 64;
                break;
            case 48:
                i2 = 256;
                break;
            case 49:
            case 57:
                i2 = 64;
                break;
            case 58:
                i2 = 320;
                break;
            case 60:
                i2 = 224;
                break;
            case 61:
            case 62:
                i2 = 112;
                break;
            case 63:
                i2 = 320;
                break;
            case 64:
            case 65:
                i2 = 160;
                break;
            case 66:
                i2 = 256;
                break;
            case 67:
                i2 = 32;
                break;
            case 82:
                i2 = 240;
                break;
            case 85:
                i2 = 208;
                break;
            case 86:
            case 87:
                i2 = 264;
                break;
            case 88:
                i2 = 128;
                break;
            case 100:
                i2 = 128;
                break;
            case 101:
            case 102:
                i2 = 264;
                break;
            case 109:
                i2 = 32;
                break;
            case 110:
                i2 = 304;
                break;
            default:
                i2 = 0;
                break;
        }
        if (i2 == 0) {
            return false;
        }
        // The dump may be longer than the minimum. Example: type 5 needs 540 bytes, so 540 passes
        // and 536 fails.
        return i2 <= this.data.length;
    }
}
