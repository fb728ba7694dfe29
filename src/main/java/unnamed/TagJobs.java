/*
 * Runs the main screen's tag jobs, each of which opens the tag technology or NfcIoHelper it needs
 * and closes it in a finally block. NDEF jobs return a Result whose error is null on success. A
 * copy goes through readMessage, then hex, then fromHex, then writeMessage. Memory, password,
 * counter and tamper jobs get a configuration map from configFor by the tag's type code; every
 * entry is a byte array whose first byte is read unsigned as a page number or command. The
 * password jobs depend on write order: setPassword writes PWD, then PACK, then AUTH0, while
 * removePassword must authenticate before it writes anything.
 */
package unnamed;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcV;

import com.zendeno.libs.core.AppCore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The main screen's tag jobs, run on the worker thread: NDEF write/erase/lock/copy through
 * android.nfc.tech, and the memory, password, counter, tamper, AFI and DSFID jobs through the
 * app's tag workers and the per-type configuration maps (kAuthSector, kPasswordSector, ...).
 */
public abstract class TagJobs {

    /**
     * A job's outcome: an error code, or success with optional data (the copied message in hex).
     */
    public static class Result {
        /**
         * Null on success; ok() never sets it, so callers tell success from failure by checking
         * this field.
         */
        public NfcTaskViewModel.ResultCode error;
        /**
         * Only readMessage fills this, with the whole message in hex; the other jobs pass null.
         */
        public String data;

        public static Result ok(String data) {
            Result result = new Result();
            result.data = data;
            return result;
        }

        public static Result error(NfcTaskViewModel.ResultCode code) {
            Result result = new Result();
            result.error = code;
            return result;
        }
    }

    // ---------------------------------------------------------------------------------------
    // NDEF
    // ---------------------------------------------------------------------------------------

    /**
     * The records (ItemDetails) as one NDEF message; null for no record.
     */
    public static NdefMessage toMessage(List records) {
        // An empty or null list yields no message, and writeMessage answers a null message with
        // WRITE_ERROR_DEFAULT before it touches the tag.
        if (records == null || records.isEmpty()) {
            return null;
        }
        NdefRecord[] ndefRecords = new NdefRecord[records.size()];
        for (int i = 0; i < records.size(); i++) {
            // Every element must be an ItemDetails, otherwise the cast throws ClassCastException;
            // record order is kept in the message.
            ndefRecords[i] = ((ItemDetails) records.get(i)).toNdefRecord();
        }
        return new NdefMessage(ndefRecords);
    }

    /**
     * Reverses readMessage's hex. Any exception from the hex conversion, or from NdefMessage
     * rejecting malformed bytes, gives null, which writeMessage turns into WRITE_ERROR_DEFAULT.
     */
    public static NdefMessage fromHex(String hex) {
        try {
            return new NdefMessage(ByteUtils.hexToBytes(hex));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the message on an NDEF tag, or formats a blank formatable one with it.
     */
    public static Result writeMessage(NfcTag nfcTag, NdefMessage message) {
        if (message == null) {
            return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
        }
        Tag tag = nfcTag.getTag();
        // Tries the Ndef technology first, so a tag that already speaks NDEF is written in place
        // and never formatted.
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            try {
                ndef.connect();
                if (!ndef.isWritable()) {
                    return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
                }
                // Checks the size before writing: for example, a 200-byte message on a tag whose
                // getMaxSize is 137 returns WRITE_ERROR_SIZE_EXCEEDS and writes nothing.
                if (ndef.getMaxSize() < message.getByteArrayLength()) {
                    return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_SIZE_EXCEEDS);
                }
                ndef.writeNdefMessage(message);
                return Result.ok(null);
            } catch (Exception e) {
                AppCore.logException(e);
                return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
            } finally {
                // Runs on every path out of the try, including the early returns for read-only and
                // oversize tags.
                close(ndef);
            }
        }
        // Only reached when Ndef.get gave null, so formatting is tried only on tags without NDEF
        // support.
        NdefFormatable formatable = NdefFormatable.get(tag);
        if (formatable != null) {
            try {
                formatable.connect();
                formatable.format(message);
                return Result.ok(null);
            } catch (Exception e) {
                AppCore.logException(e);
                return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_FORMAT_TAG);
            } finally {
                close(formatable);
            }
        }
        // Neither Ndef nor NdefFormatable is available on this tag.
        return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_NDEF_NEED_TO_BE_FIXED);
    }

    /**
     * The tag's NDEF message, in hex, for the second copy step.
     */
    public static Result readMessage(NfcTag nfcTag) {
        // Connects nothing: the message comes from nfcTag.getData(), and null there means nothing
        // could be read.
        NdefMessage message = nfcTag.getData();
        if (message == null) {
            return Result.error(NfcTaskViewModel.ResultCode.NFC_UNABLE_TO_READ);
        }
        // Hex of the complete message bytes, ready for fromHex in the second copy step.
        return Result.ok(ByteUtils.bytesToHex(message.toByteArray()));
    }

    public static Result lock(NfcTag nfcTag) {
        Ndef ndef = Ndef.get(nfcTag.getTag());
        if (ndef == null) {
            return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_NDEF_NEED_TO_BE_FIXED);
        }
        try {
            ndef.connect();
            // Short-circuit order matters: makeReadOnly runs only on a writable tag that reports
            // canMakeReadOnly, and a false answer from makeReadOnly is also treated as an error.
            if (!ndef.isWritable() || !ndef.canMakeReadOnly() || !ndef.makeReadOnly()) {
                return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
            }
            return Result.ok(null);
        } catch (Exception e) {
            AppCore.logException(e);
            return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
        } finally {
            close(ndef);
        }
    }

    /**
     * Logs and swallows close failures, so a failed close never replaces the Result the job
     * already chose.
     */
    public static void close(android.nfc.tech.TagTechnology tech) {
        try {
            tech.close();
        } catch (Exception e) {
            AppCore.logException(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Memory
    // ---------------------------------------------------------------------------------------

    /**
     * The configuration map of a type code (the tag's pages for user memory, password and
     * configuration), null for a type without one.
     */
    public static HashMap configFor(int typeCode) {
        // Codes with no case return null; formatMemory then fails with WRITE_ERROR_FORMAT_TAG, and
        // the password, counter and tamper jobs fail without sending anything.
        switch (typeCode) {
            case 1:
                return Ntag21x.createDefaultMemoryMap();
            case 2:
            case 32:
            case 34:
                return MifareCardHelper.createDefaultParams();
            case 3:
            case 33:
                // For types 3 and 33, the last user page is 0x23 and the config page is 0x25, so
                // PWD sits at 0x27 and PACK at 0x28.
                return ntag21xConfig(0x23, 0x25, new byte[]{0x01, 0x03, (byte) 0x90, 0x0A, 0x34, 0x03, 0x00, (byte) 0xFE});
            case 5:
                // For type 5, the last user page is 0x81 and the config page is 0x83, so PWD sits
                // at 0x85.
                return ntag21xConfig(0x81, 0x83, new byte[]{0x03, 0x00, (byte) 0xFE, 0x00});
            case 9:
                return ultralightConfig();
            case 4:
                return NtagAccessConfig.createDefaultKeys();
            case 6:
                return TagMemoryLayout.createDefaultKeyMap();
            case 7:
                return NfcTagUtils2.getConstants();
            case 8:
                return CardInfo.getParams();
            case 31:
                return TagMemoryUtils2.createDefaultConfig();
            default:
                return null;
        }
    }

    /**
     * NTAG212 / NTAG215 / Ultralight EV1 (their datasheets): user memory from page 4 to
     * lastUserPage, CFG0 (AUTH0 in byte 3), CFG1, PWD and PACK from cfg0; the memory content at
     * delivery from page 4.
     */
    public static HashMap ntag21xConfig(int lastUserPage, int cfg0, byte[] initial) {
        // Starts from the Ultralight map, so kWriteCMD, first user page 4 and 4 bytes per page are
        // inherited; the puts below replace the initial values and the last user page.
        HashMap map = ultralightConfig();
        map.put("kInitialMemoryValues", initial);
        map.put("kLastUserMemorySector", new byte[]{(byte) lastUserPage});
        map.put("kAuthSector", new byte[]{(byte) cfg0});
        // The password page is the config page plus 2. setPassword and removePassword also write
        // the page after it (PACK): with cfg0 0x25, that is PWD at 0x27 and PACK at 0x28.
        map.put("kPasswordSector", new byte[]{(byte) (cfg0 + 2)});
        // The first byte of the authenticate frame in removePassword, followed by the 4 password
        // bytes.
        map.put("kAuthCMD", new byte[]{0x1B});
        map.put("kDefaultPassword", new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        // AUTH0 written by setPassword protects memory from page 4, the first user page;
        // removePassword writes kAuthUnset (0xFF) to turn protection off.
        map.put("kAuthSet", new byte[]{0x04});
        map.put("kAuthUnset", new byte[]{(byte) 0xFF});
        map.put("kDefaultAuth", new byte[]{(byte) 0xFF});
        return map;
    }

    /**
     * MIFARE Ultralight: user memory pages 4 to 15, no password; formatted with the empty NDEF
     * message (Type 2 NDEF TLV 03 00, terminator FE).
     */
    public static HashMap ultralightConfig() {
        // Every value is a byte array, even single numbers, because readers take element [0] &
        // 0xFF.
        HashMap map = new HashMap();
        map.put("kWriteCMD", new byte[]{(byte) 0xA2});
        map.put("kInitialMemoryValues", new byte[]{0x03, 0x00, (byte) 0xFE, 0x00});
        map.put("kFirstUserMemorySector", new byte[]{0x04});
        map.put("kLastUserMemorySector", new byte[]{0x0F});
        map.put("kBytesPerPage", new byte[]{0x04});
        return map;
    }

    /**
     * MIFARE Classic goes through MemoryCardUtils, every other type through TagReader. Any
     * exception gives null, and the io is closed on every path.
     */
    public static byte[] readMemory(NfcTag nfcTag) {
        NfcIoHelper io = nfcTag.getIo();
        try {
            if (io.hasMifareClassic()) {
                return MemoryCardUtils.readCardData(io);
            }
            return new TagReader(nfcTag).readTag();
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        } finally {
            io.close();
        }
    }

    /**
     * Writes the type's initial memory values over its user memory (kWriteCMD page by page from
     * kFirstUserMemorySector to kLastUserMemorySector); MIFARE Classic through MemoryCardUtils.
     */
    public static Result formatMemory(NfcTag nfcTag) {
        NfcIoHelper io = nfcTag.getIo();
        try {
            if (io.hasMifareClassic()) {
                // A negative return from writeCardData counts as failure; zero or more counts as
                // success.
                return MemoryCardUtils.writeCardData(io, MifareClassicConfig.getDefaults()) >= 0
                        ? Result.ok(null) : Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
            }
            // Types without a configuration map cannot be formatted page by page, and a failed
            // connect is reported the same way, as WRITE_ERROR_FORMAT_TAG.
            HashMap cfg = configFor(nfcTag.getTypeCode());
            if (cfg == null || !io.connect()) {
                return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_FORMAT_TAG);
            }
            byte[] writeCmd = (byte[]) cfg.get("kWriteCMD");
            byte[] initial = (byte[]) cfg.get("kInitialMemoryValues");
            // Reads each byte unsigned, so a page like 0x81, which is -127 as a Java byte, becomes
            // 129. A map missing any of these keys throws NullPointerException, which the catch
            // below reports as WRITE_ERROR_DEFAULT.
            int first = ((byte[]) cfg.get("kFirstUserMemorySector"))[0] & 0xFF;
            int last = ((byte[]) cfg.get("kLastUserMemorySector"))[0] & 0xFF;
            int pageSize = ((byte[]) cfg.get("kBytesPerPage"))[0] & 0xFF;
            // Initial values are laid over the pages in order, and pages past the end of the array
            // are written as zeros. For plain Ultralight (pages 4 to 15, 4 bytes each), page 4
            // gets 03 00 FE 00 and pages 5 to 15 get 00 00 00 00.
            for (int page = first; page <= last; page++) {
                byte[] data = new byte[pageSize];
                int offset = (page - first) * pageSize;
                for (int i = 0; i < pageSize && offset + i < initial.length; i++) {
                    data[i] = initial[offset + i];
                }
                // Frame is write command, page number, then one page of data, for example A2 04 03
                // 00 FE 00.
                byte[] cmd = new byte[2 + pageSize];
                cmd[0] = writeCmd[0];
                cmd[1] = (byte) page;
                System.arraycopy(data, 0, cmd, 2, pageSize);
                // Stops at the first page that fails; pages already written stay written.
                if (!io.writePage(cmd)) {
                    return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
                }
            }
            return Result.ok(null);
        } catch (Exception e) {
            AppCore.logException(e);
            return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
        } finally {
            io.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Password (NTAG21x: PWD and PACK pages, AUTH0 in the configuration page)
    // ---------------------------------------------------------------------------------------

    /**
     * The 4 password bytes and the 2 acknowledge bytes come from the MD5 of the text typed.
     */
    public static byte[] passwordBytes(String password) {
        // A null password is hashed as the empty string. The same text always gives the same
        // bytes, which lets removePassword recompute both PWD and PACK from what the user types.
        return Arrays.copyOfRange(DigestUtils.md5Bytes(password == null ? "" : password), 0, 4);
    }

    public static byte[] packBytes(String password) {
        return Arrays.copyOfRange(DigestUtils.md5Bytes(password == null ? "" : password), 4, 6);
    }

    public static Result setPassword(NfcTag nfcTag, String password) {
        NfcIoHelper io = nfcTag.getIo();
        // Fetched before connecting; a null map or failed connect returns WRITE_ERROR_DEFAULT, and
        // the finally block still closes the io.
        HashMap cfg = configFor(nfcTag.getTypeCode());
        try {
            if (cfg == null || !io.connect()) {
                return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
            }
            byte[] writeCmd = (byte[]) cfg.get("kWriteCMD");
            int pwdPage = ((byte[]) cfg.get("kPasswordSector"))[0] & 0xFF;
            byte[] pwd = passwordBytes(password);
            byte[] pack = packBytes(password);
            // The writes go in order: PWD, then PACK with two zero bytes, then AUTH0 last, so
            // protection is switched on only after both password pages are stored. For type 3 that
            // means pages 0x27 and 0x28, then byte 3 of page 0x25 set to 0x04. Evaluation stops at
            // the first failure, and earlier writes are not undone.
            if (!io.writePage(new byte[]{writeCmd[0], (byte) pwdPage, pwd[0], pwd[1], pwd[2], pwd[3]})
                    || !io.writePage(new byte[]{writeCmd[0], (byte) (pwdPage + 1), pack[0], pack[1], 0, 0})
                    || !writeAuth0(io, cfg, ((byte[]) cfg.get("kAuthSet"))[0])) {
                return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
            }
            return Result.ok(null);
        } catch (Exception e) {
            AppCore.logException(e);
            return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
        } finally {
            io.close();
        }
    }

    /**
     * Authenticates with the password (kAuthCMD), then opens the memory again (kAuthUnset) and
     * puts back the default password. A wrong password gives REMOVE_PASSWORD_AUTH_FAIL.
     */
    public static Result removePassword(NfcTag nfcTag, String password) {
        NfcIoHelper io = nfcTag.getIo();
        HashMap cfg = configFor(nfcTag.getTypeCode());
        try {
            if (cfg == null || !io.connect()) {
                return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
            }
            byte[] pwd = passwordBytes(password);
            byte[] authCmd = (byte[]) cfg.get("kAuthCMD");
            // Sends the authenticate command with the 4 password bytes; on success the tag answers
            // with its stored PACK.
            byte[] pack = io.transceive(new byte[]{authCmd[0], pwd[0], pwd[1], pwd[2], pwd[3]});
            // A missing answer, fewer than 2 bytes, or a PACK that differs from the one derived
            // from the typed text all count as a wrong password, and nothing is written.
            if (pack == null || pack.length < 2 || !Arrays.equals(Arrays.copyOf(pack, 2), packBytes(password))) {
                return Result.error(NfcTaskViewModel.ResultCode.REMOVE_PASSWORD_AUTH_FAIL);
            }
            byte[] writeCmd = (byte[]) cfg.get("kWriteCMD");
            int pwdPage = ((byte[]) cfg.get("kPasswordSector"))[0] & 0xFF;
            byte[] defaultPwd = (byte[]) cfg.get("kDefaultPassword");
            // The writes go in order: AUTH0 is opened first (0xFF), then PWD is reset to the
            // default FF FF FF FF, then the PACK page is zeroed. Evaluation stops at the first
            // failure.
            if (!writeAuth0(io, cfg, ((byte[]) cfg.get("kAuthUnset"))[0])
                    || !io.writePage(new byte[]{writeCmd[0], (byte) pwdPage, defaultPwd[0], defaultPwd[1], defaultPwd[2], defaultPwd[3]})
                    || !io.writePage(new byte[]{writeCmd[0], (byte) (pwdPage + 1), 0, 0, 0, 0})) {
                return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
            }
            return Result.ok(null);
        } catch (Exception e) {
            AppCore.logException(e);
            return Result.error(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT);
        } finally {
            io.close();
        }
    }

    /**
     * AUTH0 is the last byte of the configuration page (kAuthSector): the first page protected.
     */
    public static boolean writeAuth0(NfcIoHelper io, HashMap cfg, byte auth0) {
        // Read-modify-write: the config page is read with 0x30, bytes 0 to 2 are kept as read and
        // only byte 3 (AUTH0) is replaced, so other settings in that page survive.
        int cfgPage = ((byte[]) cfg.get("kAuthSector"))[0] & 0xFF;
        byte[] writeCmd = (byte[]) cfg.get("kWriteCMD");
        byte[] page = io.transceive(new byte[]{0x30, (byte) cfgPage});
        // A short or missing read returns false before anything is written.
        if (page == null || page.length < 4) {
            return false;
        }
        return io.writePage(new byte[]{writeCmd[0], (byte) cfgPage, page[0], page[1], page[2], auth0});
    }

    // ---------------------------------------------------------------------------------------
    // Counter and tamper (NtagHelper)
    // ---------------------------------------------------------------------------------------

    public static boolean setNfcCounter(NfcTag nfcTag, boolean enable) {
        HashMap cfg = configFor(nfcTag.getTypeCode());
        NfcIoHelper io = nfcTag.getIo();
        try {
            // A null map returns false without calling NtagHelper; any result other than -1 counts
            // as success, and the io is closed either way.
            return cfg != null && NtagHelper.setCounterEnabled(io, cfg, enable) != -1;
        } finally {
            io.close();
        }
    }

    public static boolean setTagTamper(NfcTag nfcTag, boolean enable) {
        HashMap cfg = configFor(nfcTag.getTypeCode());
        NfcIoHelper io = nfcTag.getIo();
        try {
            // Same contract as setNfcCounter, for the tamper setting.
            return cfg != null && NtagHelper.setTamperEnabled(io, cfg, enable) != -1;
        } finally {
            io.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // AFI / DSFID (ISO 15693: addressed WRITE AFI 27, LOCK AFI 28, WRITE DSFID 29, LOCK DSFID 2A)
    // ---------------------------------------------------------------------------------------

    public static boolean writeAfi(NfcTag nfcTag, String value) {
        // Text that does not parse as hex gives a null value, which sendNfcV rejects for a write
        // command without touching the tag.
        return sendNfcV(nfcTag, (byte) 0x27, parseByte(value));
    }

    public static boolean lockAfi(NfcTag nfcTag) {
        // Lock commands carry no value byte.
        return sendNfcV(nfcTag, (byte) 0x28, null);
    }

    public static boolean writeDsfid(NfcTag nfcTag, String value) {
        return sendNfcV(nfcTag, (byte) 0x29, parseByte(value));
    }

    public static boolean lockDsfid(NfcTag nfcTag) {
        return sendNfcV(nfcTag, (byte) 0x2A, null);
    }

    /**
     * A value typed in hex ("0x1F" or "1F").
     */
    public static Byte parseByte(String value) {
        // Returns null for null, for empty text and for text that is not hex. The cast keeps only
        // the low 8 bits, so "FF" gives -1 as a Java byte and "1FF" also gives 0xFF.
        if (value == null) {
            return null;
        }
        String hex = value.trim();
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        try {
            return (byte) Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Flags 0x22 (high data rate, addressed), the command, the UID, then the value if any; the
     * tag answers 00 on success.
     */
    public static boolean sendNfcV(NfcTag nfcTag, byte command, Byte value) {
        NfcV nfcV = NfcV.get(nfcTag.getTag());
        byte[] uid = nfcTag.getUid();
        // && binds tighter than ||, so the missing-value check applies only to the write commands
        // 0x27 and 0x29; the lock commands pass with a null value.
        if (nfcV == null || uid == null || (command == 0x27 || command == 0x29) && value == null) {
            return false;
        }
        // Length is 2 plus the UID plus the optional value: with an 8-byte UID, a write AFI frame
        // is 11 bytes and a lock AFI frame is 10.
        byte[] cmd = new byte[2 + uid.length + (value != null ? 1 : 0)];
        cmd[0] = 0x22;
        cmd[1] = command;
        // The UID is copied in the byte order nfcTag.getUid() returns.
        System.arraycopy(uid, 0, cmd, 2, uid.length);
        if (value != null) {
            cmd[cmd.length - 1] = value;
        }
        try {
            nfcV.connect();
            byte[] response = nfcV.transceive(cmd);
            // The first answer byte is the response flags; anything other than 0x00, or an empty
            // answer, is treated as failure.
            return response != null && response.length >= 1 && response[0] == 0x00;
        } catch (Exception e) {
            AppCore.logException(e);
            return false;
        } finally {
            close(nfcV);
        }
    }
}
