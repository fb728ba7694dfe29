/*
 * Holds one tag dump and turns it into display lines or export text. Callers fill the model
 * through the setters, calling setType and setBlockSize before any setModeXXX, since buildLines
 * reads sectorNames and blockSize without checks. Each setModeXXX records viewMode and schedules
 * buildLines, which cuts the hex form of the dump into blockSize chunks, labels each with its
 * sector name and formats it per mode; values mode asks readValue, which dispatches on tagType to
 * layout helpers or to decodeValueBlock. toFileContent chooses a MIFARE Classic or NTAG Flipper
 * layout by tagType, and isSupportedType and isValidSize gate types and dump lengths.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * ViewModel dédié à la gestion d'un dump NFC.
 *
 * <p>Cette classe conserve le modèle interne du dump (octets bruts, type de tag, UID, clé, signature,
 * noms de secteurs). Les méthodes {@code setModeXXX()} déclenchent une reconstruction asynchrone des
 * lignes affichées, publiées via {@link #getLines()}. Le dump peut aussi être exporté au format
 * Flipper NFC ({@link #toFileContent()}) ou Intel HEX ({@link #toIntelHex()}).</p>
 */
public class NfcDumpViewModel extends ViewModelBase {

    // Classe interne représentant une ligne individuelle du dump.
    public class DumpLine {
        /**
         * Set by buildLines to LineStyles.namedBlock when sectorNames has an entry for the block,
         * otherwise LineStyles.dataBlock.
         */
        public int style; // Identifiant de style
        public String label = ""; // Libellé du bloc
        public String value = ""; // Représentation formatée de la valeur (hex, ascii, decimal...)
        /**
         * Zero-based block number; buildLines uses the same counter for the hex label and the
         * readValue lookup.
         */
        public int blockIndex;
    }

    // MODES
    private static final int kModeHex = 0;
    /**
     * Any viewMode other than the chars, text and values codes, kModeHex included, ends in the hex
     * branch of buildLines.
     */
    private static final int kModeChars = 1;
    private static final int kModeText = 2;
    private static final int kModeValues = 3;

// LIVE DATA ------------------------------------------------------------------------------------
    // Liste complète des lignes à afficher
    public MutableLiveDataCompat lines = new MutableLiveDataCompat();
    public MutableLiveDataCompat auxData = new MutableLiveDataCompat();
    public MutableLiveDataCompat extraData = new MutableLiveDataCompat();

    // ETAT ET MODELE -------------------------------------------------------------------------------
    public int blockSize;
    public byte[] dump; // Données brutes du tag (reconstruites en hexadécimal pour l'affichage)
    public int viewMode = 0; // kModeXXXX
    public byte[] key = null;

    // Noms associés aux blocs, par index
    public HashMap sectorNames = null;

    // Accesseur simple du tableau binaire complet du dump
    public byte[] getDump() {
        return this.dump;
    }

    // Initialise la taille d'un "bloc" logique (dépend du type de tag)
    public void setBlockSize(
            int value
    ) {
        // Counted in bytes; buildLines doubles it to step through the hex string and expects it
        // positive, while the Flipper exports skip the block list when it is not.
        this.blockSize = value;
    }

    // Indique le type de tag manipulé
    public void setType(
            int value
    ) {
        // Besides picking the readValue branch and the export layout, this reloads sectorNames,
        // which buildLines dereferences without a null check, so it must run before the first
        // setModeXXX call.
        this.tagType = value;
        this.sectorNames = TagMemoryMaps.forType(value); // Charge les noms de secteurs correspondants
    }

    // Nom logique du fichier / dump
    public String dumpName = "";
    public void setDumpName(
            String value
    ) {
        this.dumpName = (String) Strings.orDefault(value, "");
    }

    /**
     * Détermine le code d'état d'un bloc pour le mode VALUES, selon le type de tag.
     *
     * @param index index du bloc
     * @return code d'état du bloc, 0 si le type n'est pas géré
     */
    public final int readValue(
            int index
    ) {
        // Types 10 and 11 are decoded locally; every other listed type hands the raw dump and
        // index to a layout helper, several types sharing one helper, and unlisted types return 0,
        // which buildLines shows as blockTypeOther.
        switch (this.tagType) {
            case 1: {
                return Ntag21x.classifyPage(this.dump, index);
            }

            case 2: {
                return MifareCardHelper.resolveAuthState(this.dump, index);
            }

            case 3: {
                return Type3Layout.pageType(this.dump, index);
            }

            case 4: {
                return NtagAccessConfig.getAccessLevel(this.dump, index);
            }

            case 5: {
                return Ntag215Layout.pageType(this.dump, index);
            }

            case 6: {
                return TagMemoryLayout.getPageType(this.dump, index);
            }

            case 7: {
                return NfcTagUtils2.getLockState(this.dump, index);
            }

            case 8: {
                return CardInfo.detectVersion(this.dump, index);
            }

            case 9: {
                return Type9Layout.pageType(this.dump, index);
            }

            case 10:
            case 11: {
                return this.decodeValueBlock(index);
            }

            case 31: {
                return TagMemoryUtils2.getTagType(this.dump, index);
            }

            case 32: {
                return MifareCardHelper.resolveAuthState(this.dump, index);
            }

            case 33: {
                return Type3Layout.pageType(this.dump, index);
            }

            case 34: {
                return MifareCardHelper.resolveAuthState(this.dump, index);
            }

            default:
                break;
        }
        return 0;
    }

    // Accesseur exposé à l'UI (lecture seule)
    public LiveData getLines() { return this.lines; }

    /**
     * Maps each of the sixteen keys decodeValueBlock can build, a 1 or 2 prefix followed by three
     * binary digits, to the integer with the same digits, which buildLines matches against its
     * access string cases.
     */
    public static HashMap modeCodes;
    static {
        modeCodes = new HashMap<String, Integer>();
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

    // Décode les bits de conditions d'accès MIFARE Classic du bloc donné
    // (préfixe "1" pour un bloc de données, "2" pour le trailer de secteur)
    public final int decodeValueBlock(int fita) {

        // Stays 0 if anything below throws, which buildLines renders as blockTypeOther.
        int result = 0;

        try {
            // For blocks below 128, sectors have four blocks and block is the last one of the
            // sector: index 5 gives calc1 = 2 and block 7.
            int calc1 = (int)(Math.floor(fita / 4) + 1);
            int calc2 = Math.abs(calc1 * 4) - 1;

            int block = calc2;
            // From 128 upward sectors hold sixteen blocks: index 130 gives calc1 = 1 and block 16
            // + 127 = 143, the last block of the sector that starts at 128.
            if (fita > 127) {
                calc1 = (int)(Math.floor((fita - 128) / 16) + 1);
                block = calc1 * 16;
                block = Math.abs(block) + 127;
            }

            // Reads three bytes starting at byte 6 of that last block, with the block width fixed
            // at 16 regardless of blockSize: block 7 gives byte offsets 118 to 120.
            int accessBlock = (block * 16) + 6;
            byte[] accessBytes = ByteUtils.copyBytesRange(this.dump, accessBlock, 3);
            // bit1 becomes the block's position inside a four-block sector, 0 to 3; index 5 with
            // block 7 gives 3 - 2 = 1, and the last block always gives 3.
            int bit1 = (int)(block - fita);
            bit1 = 3 - bit1;

            // In sixteen-block sectors the position 0 to 15 is folded into the same 0 to 3 range:
            // positions 0-4 map to 0, 5-9 to 1, 10-14 to 2 and 15, the last block, to 3.
            if (fita > 127) {
                bit1 = 15 - (block - fita);
                if ((bit1 >= 5) && (bit1 <= 9)) {
                    bit1 = 1;
                }

                else if ((bit1 >= 10) && (bit1 <= 14)) {
                    bit1 = 2;
                }

                else if (bit1 >= 15) {
                    bit1 = 3;
                }

                else {
                    bit1 = 0;
                }
            }

            // Mask for the chosen bit in each access byte: position 1 tests value 2.
            int offset = 1 << bit1;

            String bit2 = "1";
            // The last block of a sector gets prefix 2 and selects the trailer strings; all others
            // get prefix 1.
            if (bit1 == 3) {
                bit2 = "2";
            }
            // The first two access bytes are read inverted, a set bit yielding 0, while the third
            // byte is read directly.
            String bit3 = ((accessBytes[0] & offset) == offset) ? "0" : "1";
            String bit4 = ((accessBytes[1] & offset) == offset) ? "0" : "1";
            String bit5 = ((accessBytes[2] & offset) != offset) ? "0" : "1";

            // Digits are ordered prefix, first byte, third byte, second byte. Example: index 5
            // with mask 2, bit 1 set in the first byte, set in the second and clear in the third,
            // gives key 1000.
            String key = bit2 + bit3 + bit5 + bit4;
            // Every combination the lines above can produce is in modeCodes, so the lookup finds a
            // value unless the map has been altered.
            Integer value = (Integer)modeCodes.get(key);
            if (value != null) {
                result = value;
            }
        }
        catch (Exception e1) {
            // Any exception, from the helper copy or the array reads, is logged and the method
            // returns 0.
            AppCore.logException(e1);
        }

        return result;
    }

    // Construit la liste de DumpLine à partir du byte[] brut selon le mode courant
    public final void buildLines() {
        // String resources for labels and value texts come from the shared AppCore instance.
        ResourceProvider res = AppCore.getInstance().getResourceProvider();
        ArrayList<DumpLine> newLines = new ArrayList<DumpLine>();

        DumpLine line = null;
        if (this.dump != null) {

            // Working on the hex string means every byte is two characters, so offsets here are
            // twice the byte offsets.
            String fullDump = ByteUtils.bytesToHex(this.dump);
            int fullDumpLen = fullDump.length();

            int TamBloque = this.blockSize * 2;  // 2 cadenas hexadecimales por cada byte

            int offset = 0;
            int blockopt = 0;
            while (offset < fullDumpLen) {
                int blockEnd = offset + TamBloque;
                // A dump whose length is not a multiple of blockSize ends with a shorter final
                // line instead of being cut.
                if (blockEnd > fullDumpLen) {
                    blockEnd = fullDumpLen;
                }
                // Block numbers are shown in upper-case hex padded to two digits: 10 becomes 0A,
                // while 300 stays three digits as 12C.
                String auxLabel1 = Integer.toString(blockopt, 16);
                if (auxLabel1.length() == 1) {
                    auxLabel1 = ("0").concat(auxLabel1);
                }
                String blockTitle = res.getString(StringIds.blockLabel) + " " + auxLabel1.toUpperCase();
                String label = blockTitle;
                int textStyle = LineStyles.namedBlock;
                // Looks up the name by block index, boxed to Integer; blocks without a name are
                // labelled DATA and styled as data blocks.
                String daux = (String) this.sectorNames.get(blockopt);
                if (daux != null)  {
                    label = label + " : " + daux;
                }
                else {
                    label = label + " : " + "DATA";
                    textStyle = LineStyles.dataBlock;
                }
                String substr = fullDump.substring(offset, blockEnd);

                String tempValue = "";
                switch (this.viewMode) {
                    case NfcDumpViewModel.kModeChars:
                        // Chars and text modes both hand the hex substring of the block to
                        // ByteUtils, through its UTF-8 and ASCII decoders respectively.
                        tempValue = ByteUtils.decodeUtf8(substr);
                        break;

                    case NfcDumpViewModel.kModeText: {
                        tempValue = ByteUtils.decodeAscii(substr);
                        break;
                    }

                    case NfcDumpViewModel.kModeValues: {
                        try {
                            // Codes 1 to 7 select the block type strings, 1000 to 1111 the data
                            // block access strings and 2000 to 2111 the trailer access strings; 0
                            // and any other code fall to blockTypeOther.
                            int readValue = readValue(blockopt);
                            switch (readValue) {
                                case 1: {
                                    tempValue = res.getString(StringIds.blockType1);
                                    break;
                                }

                                case 2: {
                                    tempValue = res.getString(StringIds.blockType2);
                                    break;
                                }

                                case 3: {
                                    tempValue = res.getString(StringIds.blockType3);
                                    break;
                                }

                                case 4: {
                                    tempValue = res.getString(StringIds.blockType4);
                                    break;
                                }

                                case 5: {
                                    tempValue = res.getString(StringIds.blockType5);
                                    break;
                                }

                                case 6: {
                                    tempValue = res.getString(StringIds.blockType6);
                                    break;
                                }

                                case 7: {
                                    tempValue = res.getString(StringIds.blockType7);
                                    break;
                                }

                                case 1000: {
                                    tempValue = res.getString(StringIds.accessDataBlock000);
                                    break;
                                }

                                case 1001: {
                                    tempValue = res.getString(StringIds.accessDataBlock001);
                                    break;
                                }

                                case 1010: {
                                    tempValue = res.getString(StringIds.accessDataBlock010);
                                    break;
                                }

                                case 1011: {
                                    tempValue = res.getString(StringIds.accessDataBlock011);
                                    break;
                                }

                                case 1100: {
                                    tempValue = res.getString(StringIds.accessDataBlock100);
                                    break;
                                }

                                case 1101: {
                                    tempValue = res.getString(StringIds.accessDataBlock101);
                                    break;
                                }

                                case 1110: {
                                    tempValue = res.getString(StringIds.accessDataBlock110);
                                    break;
                                }

                                case 1111: {
                                    tempValue = res.getString(StringIds.accessDataBlock111);
                                    break;
                                }

                                case 2000: {
                                    tempValue = res.getString(StringIds.accessTrailer000);
                                    break;
                                }

                                case 2001: {
                                    tempValue = res.getString(StringIds.accessTrailer001);
                                    break;
                                }

                                case 2010: {
                                    tempValue = res.getString(StringIds.accessTrailer010);
                                    break;
                                }

                                case 2011: {
                                    tempValue = res.getString(StringIds.accessTrailer011);
                                    break;
                                }

                                case 2100: {
                                    tempValue = res.getString(StringIds.accessTrailer100);
                                    break;
                                }

                                case 2101: {
                                    tempValue = res.getString(StringIds.accessTrailer101);
                                    break;
                                }

                                case 2110: {
                                    tempValue = res.getString(StringIds.accessTrailer110);
                                    break;
                                }

                                case 2111: {
                                    tempValue = res.getString(StringIds.accessTrailer111);
                                    break;
                                }

                                default:
                                    tempValue = res.getString(StringIds.blockTypeOther);
                                    break;
                            }
                        }
                        catch (Exception ex) {
                            // A failing readValue only sets this block's value to blockTypeOther
                            // instead of aborting the whole list.
                            tempValue = res.getString(StringIds.blockTypeOther);
                        }
                        break;
                    }

                    default:
                        // Hex mode, and any unknown viewMode, passes the substring to
                        // ByteUtils.insertSeparator with ':' and 2.
                        tempValue = ByteUtils.insertSeparator(substr, ":", 2, false);
                        break;
                }

                line = new DumpLine();
                line.style = textStyle;
                line.blockIndex = blockopt;
                line.label = label;
                line.value = tempValue;
                newLines.add(line);

                // Steps by the block width in hex characters, keeping blockopt equal to the byte
                // offset divided by blockSize.
                offset = offset + TamBloque;
                ++blockopt;
            }
            // Only a non-null dump posts; with a null dump the previously published lines stay in
            // place.
            this.lines.postValue(newLines);
        }
    }

    // Planifie la construction asynchrone
    public final void loadLinesAsync() {
        final NfcDumpViewModel self = this;
        // buildLines is handed to MainThreadHolder's execute, so it reads viewMode and dump as
        // they are when it runs, not when it was scheduled.
        MainThreadHolder.getInstance().execute(()  -> { self.buildLines(); });
    }


// SETTERS ----------------------------------------------------------------------------------------------------------

    // Définit une clé
    public void setKey(
            byte[] value
    ) {
        this.key = value;
    }

    public void setUid(
            byte[] value
    ) {
        this.uid = value;
    }

    public void setSignature(
        byte[] value
    ) {
        this.signature = value;
    }

    public void setFlags(short fl) {
        this.flags = fl;
    }

    // Charge un nouveau dump
    public void setDump(
            byte[] value
    ) {
        // Only stores the array; lines are rebuilt by a later setModeXXX call.
        this.dump = value;
    }

    // Mode d'affichage -> déclenche reconstruction
    public void setModeHex() {
        // viewMode is assigned before scheduling so that buildLines sees the new mode.
        this.viewMode = kModeHex;
        this.loadLinesAsync();
    }

    public void setModeChars() {
        this.viewMode = kModeChars;
        this.loadLinesAsync();
    }

    public void setModeText() {
        this.viewMode = kModeText;
        this.loadLinesAsync();
    }

    public void setModeValues() {
        this.viewMode = kModeValues;
        this.loadLinesAsync();
    }

    // MODEL ----------------------------------------------------------------------------------

    public byte[] uid = null;
    /**
     * -1 means no type set yet; isValidSize treats it as nothing to check, and readValue and
     * toFileContent fall to their defaults.
     */
    public int tagType = -1;
    public short flags = 0;
    public byte[] signature = null;

    // Exporte le dump au format Intel HEX (enregistrements de 16 octets au plus)
    public String toIntelHex() {
        // A missing dump exports as the end-of-file record alone.
        if (this.dump == null) {
            return ":00000001FF\n";
        }

        StringBuilder sb = new StringBuilder();
        int address = 0;
        while (address < this.dump.length) {
            // Records carry at most 16 data bytes; a 20-byte dump gives one record of 16 at
            // address 0 and one of 4 at address 0010.
            int count = Math.min(16, this.dump.length - address);
            int end = address + count;
            byte[] record = Arrays.copyOfRange(this.dump, address, end);

            // The checksum covers the count, both address bytes, the record type 00 and every data
            // byte.
            int sum = (address >> 8 & 0xff) + count + (address & 0xff);
            for (byte b : record) {
                sum += b & 0xff;
            }
            // Two's complement of the low byte of the sum: bytes 01 02 03 at address 0 sum to 3 +
            // 6 = 9, giving checksum F7 and the line :03000000010203F7.
            int checksum = ~sum + 1 & 0xff;

            // Record layout: colon, byte count, four-digit address, type 00, data, checksum.
            sb.append(String.format(":%02X%04X00", count, address));
            for (int i = 0; i < record.length; i++) {
                // Formatting a Byte with %02X prints its unsigned value, so -1 appears as FF.
                sb.append(String.format("%02X", record[i]));
            }
            sb.append(String.format("%02X\n", checksum));
            address = end;
        }

        return sb.append(":00000001FF\n").toString();
    }

    public String toFileContent() {

        // Only types 10 and 11 and 4, 5 and 6 have an export layout, the same five that
        // isSupportedType accepts; any other type returns null.
        switch (this.tagType) {
            case 10:
            case 11: {
                return this.buildMifareClassicFile();
            }

            case 4:
            case 5:
            case 6:{
                return this.buildNtagFile();
            }
        }

        return null;
    }

    public final String buildMifareClassicFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("Filetype: Flipper NFC device\n");
        sb.append("Version: 4\n");
        sb.append("Device type: Mifare Classic\n");

        sb.append("UID: ").append(this.toHex(this.uid)).append("\n");

        // Type 11 gets the 4K header values; 10 and any other type get the 1K values.
        if (this.tagType == 11) {
            sb.append("ATQA: 00 02\n");
            sb.append("SAK: 18\n");
            sb.append("Mifare Classic type: 4K\n");
        } else if (this.tagType == 10) {
            sb.append("ATQA: 00 04\n");
            sb.append("SAK: 08\n");
            sb.append("Mifare Classic type: 1K\n");
        } else {
            sb.append("ATQA: 00 04\n");
            sb.append("SAK: 08\n");
            sb.append("Mifare Classic type: 1K\n");
        }

        sb.append("Data format version: 2\n");

        int num_block = 0;
        byte[] dumpBlock = null;
        if (this.dump != null && this.blockSize > 0) {
            // Integer division drops a trailing partial block; a 1024-byte dump with 16-byte
            // blocks gives blocks 0 to 63.
            int totalBlocks = this.dump.length / this.blockSize;
            for (num_block = 0; num_block < totalBlocks; num_block++) {
                dumpBlock = Arrays.copyOfRange(this.dump, num_block * this.blockSize, this.blockSize * (num_block + 1));
                sb.append("Block ").append(num_block).append(": ").append(this.toHex(dumpBlock)).append("\n");
            }
        }

        return sb.toString();
    }

    public final String buildNtagFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("Filetype: Flipper NFC device\n");
        sb.append("Version: 4\n");
        sb.append("Device type: NTAG/Ultralight\n");

        sb.append("UID: ").append(this.toHex(this.uid)).append("\n");

        sb.append("ATQA: 00 44\n");
        sb.append("SAK: 00\n");

        sb.append("Data format version: 2\n");

        String ntagType = "";
        String mifareVersion = "";
        // Types other than 4, 5 and 6 leave type and version empty; toFileContent never calls this
        // for them.
        if (this.tagType == 6) {
            ntagType = "NTAG216";
            mifareVersion = "00 04 04 02 01 00 13 03";
        } else if (this.tagType == 5) {
            ntagType = "NTAG215";
            mifareVersion = "00 04 04 02 01 00 11 03";
        } else if (this.tagType == 4) {
            ntagType = "NTAG213";
            mifareVersion = "00 04 04 02 01 00 0F 03";
        }

        sb.append("NTAG/Ultralight type: ").append(ntagType).append("\n");

        if (this.signature != null) {
            sb.append("Signature: ").append(this.toHex(this.signature)).append("\n");
        } else {
            // Without a stored signature, 32 zero bytes are written in its place.
            sb.append("Signature: 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00\n");
        }

        sb.append("Mifare version: ").append(mifareVersion).append("\n");
        // Counters and tearing flags are always written as zeros; they are not read from the dump.
        sb.append("Counter 0: 0\n");
        sb.append("Tearing 0: 00\n");
        sb.append("Counter 1: 0\n");
        sb.append("Tearing 1: 00\n");
        sb.append("Counter 2: 0\n");
        sb.append("Tearing 2: 00\n");

        int totalBlocks = 0;
        byte[] dumpBlock = null;
        if ((this.dump != null) && (this.blockSize > 0)) {
            // Pages total and read are both the number of full blocks: a 180-byte type 4 dump with
            // blockSize 4 gives 45.
            totalBlocks = this.dump.length / this.blockSize;
            sb.append("Pages total: ").append(totalBlocks).append("\n");
            sb.append("Pages read: ").append(totalBlocks).append("\n");
            for (int i = 0; i < totalBlocks; i++) {
                dumpBlock = Arrays.copyOfRange(this.dump, i * this.blockSize, this.blockSize * (i + 1));
                sb.append("Page ").append(i).append(": ").append(this.toHex(dumpBlock)).append("\n");
            }
        }

        return sb.toString();
    }

    public final String toHex(byte[] data) {
        // Null arrays such as an unset uid give an empty string, so the UID line is left blank.
        if (data == null) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) builder.append(" ");
            // Upper-case two-digit hex separated by single spaces: bytes 1 and -85 give 01 AB.
            builder.append(String.format("%02X", data[i]));
        }
        return builder.toString();
    }

    /**
     * True for exactly the types that toFileContent can export.
     */
    public boolean isSupportedType() {
        switch (this.tagType) {
            case 4:
            case 5:
            case 6:
            case 10:
            case 11: return true;
        }
        return false;
    }

    public boolean isValidSize(){

        // With no type or no dump there is nothing to compare, so the size counts as valid.
        if(this.tagType == -1 || this.dump  == null){
            return true;
        }

        int dumpsize = 0;
        switch(this.tagType){
            case 1: {
                dumpsize = 168;
                break;
            }

            case 2:
            case 32: {
                dumpsize = 80;
                break;
            }

            case 3:
            case 33: {
                dumpsize = 164;
                break;
            }

            case 4: // ntag213
                dumpsize = 180;
                break;

            case 5: // ntag215
                dumpsize = 540;
                break;

            case 6: // ntag216
                dumpsize = 924;
                break;

            case 7:
                dumpsize = 508;
                break;

            case 8:
                dumpsize = 176;
                break;

            case 9:
            case 34:
            case 49:
            case 57:
                dumpsize = 64;
                break;

            case 10: // mifare classic 1K
                dumpsize = 1024;
                break;

            case 11: // mifare classic 4K
                dumpsize = 4096;
                break;

            case 31:
                dumpsize = 184;
                break;

            case 48:
            case 66:
                dumpsize = 256;
                break;

            case 58:
            case 63:
                dumpsize = 320;
                break;

            case 60:
                dumpsize = 224;
                break;

            case 61:
            case 62:
                dumpsize = 112;
                break;

            case 64:
            case 65:
                dumpsize = 160;
                break;

            case 67:
            case 109:
                dumpsize = 32;
                break;

            case 82:
                dumpsize = 240;
                break;

            case 85:
                dumpsize = 208;
                break;

            case 86:
            case 87:
            case 101:
            case 102:
                dumpsize = 264;
                break;

            case 88:
            case 100:
                dumpsize = 128;
                break;

            case 110:
                dumpsize = 304;
                break;

            default:
                dumpsize = 0;
                break;
        }

        // Unknown types fail; known types pass when the dump holds at least the expected number of
        // bytes, so a type 5 dump of 540 bytes or more passes and a 500-byte one fails.
        if(dumpsize == 0 || dumpsize > this.dump.length){
            return false;
        }
        else {
            return true;
        }
    }

    // Fabrique du ViewModel
    public static class Factory implements ViewModelProvider.Factory {
        @Override
        public ViewModel create(Class modelClass) {
            // Ignores modelClass and always builds a new NfcDumpViewModel, so it only suits
            // requests for that class.
            return new NfcDumpViewModel();
        }
    }
}
