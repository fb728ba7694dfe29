/*
 * Turns one NfcTag into two display lists. readRows and infoRows both start with a type-name row
 * and the same optional hex or text facts, added through addRow or addItem so that a null or empty
 * value yields no row. infoRows also probes the tag: it reads NDEF facts, memory size, and
 * password, counter and tamper state over the tag's NfcIoHelper, reads the AFI over NfcV, then
 * adds the signature and closes the tag. Both lists end with one row per NDEF record. For a
 * TagItem the fourth constructor argument carries a state string, and the info tab picks the
 * offered actions from that string. A failure during the password probe is logged, and only the
 * rows it had not yet added are lost.
 */
package unnamed;

import android.content.Context;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcV;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the main screen shows of a tag just read: the read tab's rows (NfcTagInfo: the tag's kind,
 * UID and technical facts, then each NDEF record) and the info tab's rows (TagItem: the same
 * facts with what can be done on them: size/erase, writable/lock, memory read/format, password,
 * counter, tamper, AFI/DSFID, then the records).
 */
public abstract class TagRows {

    public static List<NfcTagInfo> readRows(Context context, NfcTag tag) {
        List<NfcTagInfo> rows = new ArrayList<>();
        int typeCode = tag.getTypeCode();

        // This row bypasses addRow, so it is always present even when tagName returns null; its
        // description is the numeric type code as text, e.g. "31".
        NfcTagInfo techId = new NfcTagInfo(NfcTagInfo.TagType.TECH_ID, context.getString(R.string.tech_id), tagName(context, tag));
        techId.setDescription(String.valueOf(typeCode));
        rows.add(techId);
        addRow(rows, NfcTagInfo.TagType.SERIAL, context.getString(R.string.serial_number), tag.getTagId());
        addRow(rows, NfcTagInfo.TagType.TECH_LIST, context.getString(R.string.tech_list), techList(tag));
        addRow(rows, NfcTagInfo.TagType.ATQA, context.getString(R.string.atqa), hex(tag.getAtqa()));
        addRow(rows, NfcTagInfo.TagType.SAK, context.getString(R.string.sak), hex(tag.getSak()));
        addRow(rows, NfcTagInfo.TagType.DSFID, context.getString(R.string.dsfid), hex(tag.getDsfid()));
        addRow(rows, NfcTagInfo.TagType.SYSTEM_CODE, context.getString(R.string.system_code), hex(tag.getSystemCode()));

        // getRecords is untyped, so every element must be an ItemDetails or the cast throws
        // ClassCastException; the record's type number is stored through setBlockCount.
        for (Object o : tag.getRecords()) {
            ItemDetails record = (ItemDetails) o;
            NfcTagInfo row = new NfcTagInfo(NfcTagInfo.TagType.RECORD, recordTitle(context, record), record.toString());
            row.setCardInfo(record);
            row.setBlockCount(record.getRecordType());
            row.setIcon(TagRecordParser.typeLabel(record));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Skipping null text is what turns a null from hex() into an absent row.
     */
    public static void addRow(List<NfcTagInfo> rows, NfcTagInfo.TagType type, String title, String text) {
        if (text != null && !text.isEmpty()) {
            rows.add(new NfcTagInfo(type, title, text));
        }
    }

    /**
     * Row order here differs from readRows: SERIAL follows TECH_LIST, and DSFID waits for the NfcV
     * block near the end.
     */
    public static List<TagItem> infoRows(Context context, NfcTag tag) {
        List<TagItem> items = new ArrayList<>();
        int typeCode = tag.getTypeCode();

        items.add(new TagItem(TagItem.TagItemType.TECH_ID, context.getString(R.string.tech_id), tagName(context, tag), String.valueOf(typeCode)));
        addItem(items, TagItem.TagItemType.TECH_LIST, context.getString(R.string.tech_list), techList(tag), null);
        addItem(items, TagItem.TagItemType.SERIAL, context.getString(R.string.serial_number), tag.getTagId(), null);
        addItem(items, TagItem.TagItemType.ATQA, context.getString(R.string.atqa), hex(tag.getAtqa()), null);
        addItem(items, TagItem.TagItemType.SAK, context.getString(R.string.sak), hex(tag.getSak()), null);
        addItem(items, TagItem.TagItemType.SYSTEM_CODE, context.getString(R.string.system_code), hex(tag.getSystemCode()), null);

        // NDEF rows appear only when the tag exposes Ndef; otherwise size, writable and lock rows
        // are all missing.
        Ndef ndef = tag.getNdef();
        if (ndef != null) {
            boolean writable = ndef.isWritable();
            boolean canLock = ndef.canMakeReadOnly();
            addItem(items, TagItem.TagItemType.DATA_FORMAT, context.getString(R.string.data_format), ndef.getType(), null);
            // "true" offers erase (size) and lock (writable)
            addItem(items, TagItem.TagItemType.SIZE, context.getString(R.string.size),
                    tag.getNdefSize() + " / " + ndef.getMaxSize() + " " + context.getString(R.string.bytes), String.valueOf(writable));
            addItem(items, TagItem.TagItemType.WRITABLE, context.getString(R.string.writable),
                    context.getString(writable ? R.string.yes : R.string.no), String.valueOf(writable && canLock));
            addItem(items, TagItem.TagItemType.CAN_MAKE_READ_ONLY, context.getString(R.string.can_make_read_only),
                    context.getString(canLock ? R.string.yes : R.string.no), null);
        }

        NfcIoHelper io = tag.getIo();
        HashMap cfg = TagJobs.configFor(typeCode);
        // Evaluates as classic || nfcV || (nfcA && !isoDep) because && binds tighter, so an NfcA
        // tag that also reports IsoDep counts as readable only through one of the other two.
        boolean readable = io.hasMifareClassic() || io.hasNfcV() || io.hasNfcA() && !io.hasIsoDep();
        // MIFARE Classic is always formatable; other types are formatable only when their
        // configuration has initial memory values, and a null cfg fails that test.
        boolean formatable = io.hasMifareClassic() || cfg != null && cfg.get("kInitialMemoryValues") != null;
        if (readable || formatable) {
            // Example: a readable NfcV tag with no config gives "read", a Classic tag gives
            // "read,format", and a formatable tag that is not readable gives "format".
            String actions = readable ? (formatable ? "read,format" : "read") : "format";
            addItem(items, TagItem.TagItemType.MEMORY_INFORMATION, context.getString(R.string.memory_information), memoryText(context, tag, cfg), actions);
        }

        // The probe runs only for types whose configuration names a password sector. All three
        // reads share one io session, which finally always closes, and an exception skips the
        // remaining reads.
        if (cfg != null && cfg.get("kPasswordSector") != null) {
            try {
                // 3: no password (offer to set one), 2: protected (offer to remove it)
                int auth = NtagHelper.detectAuthMode(io, cfg);
                if (auth == 2 || auth == 3) {
                    items.add(new TagItem(TagItem.TagItemType.PWD, context.getString(R.string.password),
                            context.getString(auth == 2 ? R.string.yes : R.string.no), String.valueOf(auth)));
                }
                // The counter and tamper rows both need the configuration bytes from readAuthKey,
                // so a null result skips both.
                byte[] config = NtagHelper.readAuthKey(io, cfg);
                if (config != null) {
                    int counter = NtagHelper.getCounterState(io, config);
                    // A counter of -1 hides the row. Example: 5 shows "5" with value "-4"; -2
                    // shows the disabled text with value "-2"; any other negative shows the
                    // enabled text with value "-4".
                    if (counter != -1) {
                        // -2: counter off (offer enable); on, it offers disable (-4)
                        String text = counter >= 0 ? String.valueOf(counter) : context.getString(counter == -2 ? R.string.disabled : R.string.enabled);
                        items.add(new TagItem(TagItem.TagItemType.NFC_COUNTER, context.getString(R.string.nfc_counter), text,
                                String.valueOf(counter == -2 ? -2 : -4)));
                    }
                    // The tamper row is added only for type code 31. Access 2 shows the enabled
                    // text, any other value shows the disabled text, and the raw access value is
                    // passed on.
                    if (typeCode == 31) {
                        int access = NtagHelper.getAccessType(config);
                        items.add(new TagItem(TagItem.TagItemType.TT_STATUS, context.getString(R.string.tag_tamper),
                                context.getString(access == 2 ? R.string.enabled : R.string.disabled), String.valueOf(access)));
                    }
                }
            } catch (Exception e) {
                AppCore.logException(e);
            } finally {
                io.close();
            }
        }

        // DSFID and AFI rows appear only when Android reports NfcV for the underlying Tag; readAfi
        // opens and closes its own session.
        if (NfcV.get(tag.getTag()) != null) {
            addItem(items, TagItem.TagItemType.DSFID, context.getString(R.string.dsfid), hex(tag.getDsfid()), null);
            addItem(items, TagItem.TagItemType.AFI, context.getString(R.string.afi), readAfi(tag), null);
        }

        // When the primary lookup gives null, the fallback lookup is tried; the signature text
        // serves as both the description and the value.
        String signature = tag.getSignature(typeCode);
        if (signature == null) {
            signature = tag.getFallbackSignature(typeCode);
        }
        if (signature != null) {
            items.add(new TagItem(TagItem.TagItemType.SIGNATURE, context.getString(R.string.signature), signature, signature));
        }
        tag.close();

        for (Object o : tag.getRecords()) {
            ItemDetails record = (ItemDetails) o;
            TagItem item = new TagItem(TagItem.TagItemType.RECORD, recordTitle(context, record), record.toString());
            item.setRecord(record, record.getRecordType());
            item.setIcon(TagRecordParser.typeLabel(record));
            items.add(item);
        }
        return items;
    }

    /**
     * The user memory size: from the type's configuration (first to last user page), or the
     * MIFARE Classic size; else the NDEF type.
     */
    public static String memoryText(Context context, NfcTag tag, HashMap cfg) {
        // bytes stays -1 when neither source applies, and the NDEF type string is returned
        // instead, which may be null.
        int bytes = -1;
        android.nfc.tech.MifareClassic classic = android.nfc.tech.MifareClassic.get(tag.getTag());
        if (classic != null) {
            // A Classic size takes precedence over any page configuration.
            bytes = classic.getSize();
        } else if (cfg != null && cfg.get("kFirstUserMemorySector") != null && cfg.get("kLastUserMemorySector") != null
                && cfg.get("kBytesPerPage") != null && ((byte[]) cfg.get("kBytesPerPage")).length > 0) {
            // Page numbers and page size are read as unsigned bytes. Example: first page 4, last
            // page 129 and 4 bytes per page give (129 - 4 + 1) * 4 = 504, followed by the bytes
            // string.
            int first = ((byte[]) cfg.get("kFirstUserMemorySector"))[0] & 0xFF;
            int last = ((byte[]) cfg.get("kLastUserMemorySector"))[0] & 0xFF;
            bytes = (last - first + 1) * (((byte[]) cfg.get("kBytesPerPage"))[0] & 0xFF);
        }
        return bytes > 0 ? bytes + " " + context.getString(R.string.bytes) : tag.getTagType();
    }

    /**
     * value may be null; only description decides whether the item is added.
     */
    public static void addItem(List<TagItem> items, TagItem.TagItemType type, String title, String description, String value) {
        if (description != null && !description.isEmpty()) {
            items.add(new TagItem(type, title, description, value));
        }
    }

    /**
     * The product name of the type code, else the NDEF type, else the first technology.
     */
    public static String tagName(Context context, NfcTag tag) {
        String name = tag.getTagName(context, tag.getTypeCode());
        if (name == null) {
            name = tag.getTagType();
        }
        // Still returns null when no name and no NDEF type exist and the tech list is empty.
        if (name == null && tag.getTechList().length > 0) {
            name = shortTech(tag.getTechList()[0]);
        }
        return name;
    }

    public static String techList(NfcTag tag) {
        // Example: [android.nfc.tech.NfcA, android.nfc.tech.Ndef] gives "NfcA, Ndef"; an empty
        // list gives "", which addRow and addItem skip.
        StringBuilder sb = new StringBuilder();
        for (String tech : tag.getTechList()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(shortTech(tech));
        }
        return sb.toString();
    }

    public static String shortTech(String tech) {
        // Keeps the text after the last dot; with no dot, lastIndexOf returns -1 and the whole
        // string is kept.
        return tech.substring(tech.lastIndexOf('.') + 1);
    }

    public static String hex(String hex) {
        // Example: "44" becomes "0x44" and "ab" becomes "0xAB"; null or empty input gives null,
        // which drops the row.
        return hex == null || hex.isEmpty() ? null : "0x" + hex.toUpperCase();
    }

    public static String recordTitle(Context context, ItemDetails record) {
        String type = record.getTypeDescription();
        // With no type description the title is the record string alone, otherwise the record
        // string, " - " and the description.
        return context.getString(R.string.record) + (type != null && !type.isEmpty() ? " - " + type : "");
    }

    /**
     * AFI from the addressed GET SYSTEM INFORMATION (2B): flags, info flags, UID, then DSFID and
     * AFI when their info flag bits (0x01, 0x02) are set.
     */
    public static String readAfi(NfcTag tag) {
        byte[] uid = tag.getUid();
        NfcIoHelper io = tag.getIo();
        // Returns null without any exchange when the UID is unknown or the NfcV connection fails.
        if (uid == null || !io.connectNfcV()) {
            return null;
        }
        // The request is the flags byte, the command byte, then the UID, so it is uid.length + 2
        // bytes long.
        byte[] cmd = new byte[2 + uid.length];
        cmd[0] = 0x22;
        cmd[1] = 0x2B;
        System.arraycopy(uid, 0, cmd, 2, uid.length);
        byte[] response = io.readNfcV(cmd);
        // The session is closed right after the single exchange, before the response is parsed.
        io.close();
        // Rejects a missing response or one shorter than 10 bytes, a set error bit (bit 0) in the
        // first byte, and a response without the AFI info flag.
        if (response == null || response.length < 10 || (response[0] & 1) != 0 || (response[1] & 0x02) == 0) {
            return null;
        }
        // The UID fills bytes 2 to 9, so the AFI sits at 10, or at 11 when a DSFID byte comes
        // first. Example: info flags 0x03 give index 11, and 0x02 gives 10.
        int index = 10 + ((response[1] & 0x01) != 0 ? 1 : 0);
        // An index past the end yields null instead of throwing.
        return index < response.length ? hex(ByteUtils.bytesToHex(new byte[]{response[index]})) : null;
    }
}
