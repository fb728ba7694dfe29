/*
 * Wraps one android.nfc.NdefRecord, which is null until a setter runs. Every setter replaces the
 * record as a whole, and the getters answer a null record with empty or neutral values. The
 * setters build text, URI, application, MIME, Bluetooth pairing, Wi-Fi credential, spool and
 * external-type task records. The getters read back the TNF and type and map them to an int read
 * code through getRecordType and getUriType. Wi-Fi credentials use the big-endian attributes built
 * by tlv and joined by concat, with type constants from NdefParser.
 */
package unnamed;

import android.net.MailTo;
import android.net.Uri;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * One NDEF record of the write list or of a tag that was read: the setters encode a record of
 * each kind, the getters decode it. getRecordType() gives the read code TagRecordParser.parse
 * switches on (2 text, 3 URI, 4 application, 5 mail, 6 vCard, 7 tel, 8 sms, 10 other MIME, ...).
 */
public class ItemDetails {

    public static final String BLUETOOTH_MIME_TYPE = "application/vnd.bluetooth.ep.oob";
    /**
     * For an external record of this type, getRecordType gives 4 and toString reads the payload as
     * the package name.
     */
    public static final String AAR_TYPE = "android.com:pkg";

    /** Host parts of the social and video links, with the read code each one gets. */
    public static final Object[][] URI_HOSTS = {
            {"facebook.com", 16}, {"twitter.com", 17}, {"x.com", 17}, {"plus.google.com", 18},
            {"linkedin.com", 19}, {"pinterest.com", 20}, {"instagram.com", 21}, {"tumblr.com", 22},
            {"github.com", 23}, {"youtube.com", 26}, {"youtu.be", 26}, {"vimeo.com", 27},
            {"dailymotion.com", 28}, {"dribbble.com", 30}, {"flickr.com", 31}, {"reddit.com", 32},
            {"slack.com", 33}, {"snapchat.com", 34}, {"soundcloud.com", 35},
            {"steamcommunity.com", 36}, {"twitch.tv", 37}, {"tiktok.com", 44}, {"vk.com", 45},
            {"wechat.com", 46}, {"wa.me", 47}, {"whatsapp.com", 47}, {"deviantart.com", 48},
            {"icq.im", 49}, {"medium.com", 50}, {"t.me", 51}, {"line.me", 52}, {"unit.link", 53},
            {"bsky.app", 54}, {"threads.net", 55}, {"mastodon.social", 56}
    };

    /**
     * Null until a setter or the record constructor sets it; the getters treat null as an empty
     * record.
     */
    public NdefRecord record;

    public ItemDetails() {
    }

    public ItemDetails(NdefRecord record) {
        this.record = record;
    }

    // ---- encode ----

    public void setText(String text) {
        // A null language makes Android use the default locale's language; the text is stored as
        // UTF-8.
        record = NdefRecord.createTextRecord(null, text);
    }

    /**
     * A well-known URI record; the scheme prefix is stored as its one-byte code.
     */
    public void setUri(String uri) {
        record = NdefRecord.createUri(uri);
    }

    public void setAppPackage(String packageName) {
        record = NdefRecord.createApplicationRecord(packageName);
    }

    public void setData(String mimeType, byte[] data) {
        record = NdefRecord.createMime(mimeType, data);
    }

    /**
     * Takes what getData returned: the NDEF record itself.
     */
    public void setData(Object data) {
        // Anything other than an NdefRecord throws ClassCastException; null clears the record.
        record = (NdefRecord) data;
    }

    public Object getData() {
        return record;
    }

    public NdefRecord getNdefRecord() {
        return record;
    }

    public NdefRecord toNdefRecord() {
        return record;
    }

    public void setCustomPayload(String mimeType, byte[] payload) {
        setData(mimeType, payload);
    }

    /**
     * The MIME type of a custom record, or null without a record.
     */
    public String getCustomType() {
        // Differs from getTypeName only when there is no record: null here, an empty string there.
        return record != null ? getTypeName() : null;
    }

    /**
     * Bluetooth out-of-band pairing record: a 2-byte little-endian length followed by the device
     * address in reverse byte order, e.g. "00:11:22:33:44:55" gives 08 00 55 44 33 22 11 00.
     */
    public void setBluetooth(String mac) {
        // Colons and dashes are dropped, and the first 12 hex digits are used; fewer than 12 throw
        // StringIndexOutOfBoundsException.
        String hex = mac.replace(":", "").replace("-", "");
        byte[] payload = new byte[8];
        // The length 8 covers the whole payload; payload[1], the high length byte, stays 0.
        payload[0] = 8;
        for (int i = 0; i < 6; i++) {
            // With i = 0 the first address byte goes to payload[7]; with i = 5 the last one goes
            // to payload[2].
            payload[7 - i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        record = NdefRecord.createMime(BLUETOOTH_MIME_TYPE, payload);
    }

    /**
     * Wi-Fi Simple Configuration credential; NdefParser reads it back.
     */
    public void setWifi(String ssid, String key, byte[] mac, short authType, short encryptionType) {
        byte[] ssidBytes = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // The network index is always 1. The auth and encryption types are written as two
        // big-endian bytes, so 0x0020 becomes 00 20. mac must not be null, since tlv reads its
        // length.
        byte[] credential = concat(
                tlv(NdefParser.NETWORK_INDEX, new byte[]{1}),
                tlv(NdefParser.SSID, ssidBytes),
                tlv(NdefParser.AUTH_TYPE, new byte[]{(byte) (authType >> 8), (byte) authType}),
                tlv(NdefParser.ENCRYPTION_TYPE, new byte[]{(byte) (encryptionType >> 8), (byte) encryptionType}),
                tlv(NdefParser.NETWORK_KEY, keyBytes),
                tlv(NdefParser.MAC_ADDRESS, mac));
        // The six attributes become the value of one outer CREDENTIAL attribute.
        record = NdefRecord.createMime(NdefParser.WIFI_MIME_TYPE, tlv(NdefParser.CREDENTIAL, credential));
    }

    /**
     * A spool record: the form JSON encoded in the given format, under that format's MIME type.
     */
    public void setPrinter(String format, String json) {
        // SpoolCodec chooses both the MIME type and the bytes from the format name.
        SpoolCodec.EncodedTag tag = SpoolCodec.encodeText(format, json);
        record = NdefRecord.createMime(tag.format, tag.data);
    }

    public void setPrinterData(String format, String json) {
        setPrinter(format, json);
    }

    /**
     * A task record: an external-type record whose type is the task's detail name.
     */
    public void addDetail(String name, byte[] data) {
        // The type is the ASCII name and the id is empty; getRecordType gives 25 when
        // TaskType.fromTypeName recognises the name.
        record = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, name.getBytes(StandardCharsets.US_ASCII), new byte[0], data);
    }

    /**
     * Size in bytes of the encoded record, 0 without one.
     */
    public int getCount() {
        // Counts the whole serialized record, header and type included, not only the payload.
        return record != null ? record.toByteArray().length : 0;
    }

    /**
     * Two-byte big-endian type, two-byte big-endian length, then the value: tlv(0x0102, {7}) gives
     * 01 02 00 01 07. Only the low 16 bits of the type and the length are kept, so a value over
     * 65535 bytes gets a truncated length.
     */
    public static byte[] tlv(int type, byte[] value) {
        byte[] out = new byte[4 + value.length];
        out[0] = (byte) (type >> 8);
        out[1] = (byte) type;
        out[2] = (byte) (value.length >> 8);
        out[3] = (byte) value.length;
        System.arraycopy(value, 0, out, 4, value.length);
        return out;
    }

    /**
     * Adds up the lengths first so a single array is allocated, then copies the parts in argument
     * order.
     */
    public static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) length += part.length;
        byte[] out = new byte[length];
        int pos = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, pos, part.length);
            pos += part.length;
        }
        return out;
    }

    // ---- decode ----

    public short getTnf() {
        // A missing record reads as TNF_EMPTY, which is why getRecordType gives it 11.
        return record != null ? record.getTnf() : NdefRecord.TNF_EMPTY;
    }

    public byte[] getPayload() {
        // Returns an empty array, never null, so callers can read its length directly.
        return record != null ? record.getPayload() : new byte[0];
    }

    /**
     * The record type as text: the MIME type, the external type or the well-known name ("T",
     * "U").
     */
    public String getTypeName() {
        // Type bytes are read as US-ASCII; an empty string when there is no record.
        return record != null ? new String(record.getType(), StandardCharsets.US_ASCII) : "";
    }

    public String getType() {
        return getTypeName();
    }

    public String getTypeDescription() {
        return getTypeName();
    }

    public boolean isWellKnown(byte[] type) {
        // getTnf gives TNF_EMPTY for a null record, so record.getType() runs only when a record
        // exists.
        return getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), type);
    }

    public boolean isUriRecord() {
        // Smart posters count as URI records, and NdefRecord.toUri extracts their URI.
        return isWellKnown(NdefRecord.RTD_URI) || isWellKnown(NdefRecord.RTD_SMART_POSTER)
                || getTnf() == NdefRecord.TNF_ABSOLUTE_URI;
    }

    /**
     * The URI of a URI, smart poster or absolute-URI record, or null.
     */
    public Uri getUri() {
        return isUriRecord() ? record.toUri() : null;
    }

    /**
     * The text of a text record (UTF-8 or UTF-16, language code skipped), or null.
     */
    public String getText() {
        if (!isWellKnown(NdefRecord.RTD_TEXT)) {
            return null;
        }
        byte[] payload = record.getPayload();
        if (payload.length == 0) {
            return "";
        }
        // In the status byte, bit 7 selects UTF-16 and the low six bits give the language code
        // length. For the payload 02 'e' 'n' 'H' 'i', status 2 puts start at 3 and the text is
        // "Hi".
        int status = payload[0] & 255;
        int languageLength = status & 0x3F;
        // Math.min keeps start inside the payload when the stated language length is longer than
        // the bytes present.
        int start = Math.min(1 + languageLength, payload.length);
        return new String(payload, start, payload.length - start,
                (status & 0x80) != 0 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8);
    }

    /**
     * The device address of a Bluetooth pairing record as "AA:BB:CC:DD:EE:FF".
     */
    public String getBluetoothAddress() {
        // Reads bytes 7 down to 2, which undoes the reversal done in setBluetooth; a payload
        // shorter than 8 bytes throws ArrayIndexOutOfBoundsException.
        byte[] payload = getPayload();
        StringBuilder sb = new StringBuilder();
        for (int i = 7; i >= 2; i--) {
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format(Locale.US, "%02X", payload[i] & 255));
        }
        return sb.toString();
    }

    /**
     * The read code of the record; codes 1 to 23 match NFCToolsRecordType.
     */
    public int getRecordType() {
        // TNF_UNCHANGED, TNF_UNKNOWN and any other value fall through to 1.
        switch (getTnf()) {
            case NdefRecord.TNF_EMPTY:
                return 11;
            case NdefRecord.TNF_WELL_KNOWN:
                if (isWellKnown(NdefRecord.RTD_TEXT)) return 2;
                // Smart posters reach this branch too and are classed by the scheme and host of
                // their URI.
                if (isUriRecord()) return getUriType(getUri());
                return 1;
            case NdefRecord.TNF_ABSOLUTE_URI:
                return getUriType(getUri());
            case NdefRecord.TNF_MIME_MEDIA: {
                // Compared in lower case. The vCard, Bluetooth and Wi-Fi checks come before spool
                // detection, so those records never get 57.
                String mimeType = getTypeName().toLowerCase(Locale.US);
                if (mimeType.equals("text/vcard") || mimeType.equals("text/x-vcard")) return 6;
                if (mimeType.equals(BLUETOOTH_MIME_TYPE)) return 14;
                if (mimeType.equals(NdefParser.WIFI_MIME_TYPE)) return 15;
                if (SpoolCodec.detectFormat(mimeType, getPayload()) != null) return 57;
                return 10;
            }
            case NdefRecord.TNF_EXTERNAL_TYPE:
                if (AAR_TYPE.equals(getTypeName())) return 4;
                // An external type that TaskType knows gets 25; other external types fall back to
                // 1.
                if (TaskType.fromTypeName(getTypeName()) != null) return 25;
                return 1;
            default:
                return 1;
        }
    }

    public static int getUriType(Uri uri) {
        // No URI gives 1; a URI without a scheme reaches the default branch and gets 3.
        if (uri == null) return 1;
        String text = uri.toString();
        String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase(Locale.US) : "";
        switch (scheme) {
            case "mailto":
                return 5;
            case "tel":
                return 7;
            case "sms":
            case "smsto":
                return 8;
            case "bitcoin":
                return 29;
            case "google.navigation":
                return 39;
            case "google.streetview":
                return 40;
            case "skype":
                return 24;
            case "geo":
                // geo:0,0?q=48.85,2.35(Cafe) gives 41, geo:0,0?q=Main Street gives 13,
                // geo:48.85,2.35?q=cafe gives 38, and geo:48.85,2.35 gives 12.
                if (text.startsWith("geo:0,0?q=")) {
                    // geo:0,0?q=lat,lng(label) is a labelled point, anything else an address
                    return text.matches("geo:0,0\\?q=-?[0-9.]+,-?[0-9.]+\\(.*\\)") ? 41 : 13;
                }
                return text.contains("?q=") ? 38 : 12;
            case "http":
            case "https": {
                // The host is lower-cased and must match exactly or as a subdomain: m.youtube.com
                // gives 26, while notyoutube.com matches nothing and gives 3. Entries are tried in
                // table order, and the first match wins.
                String host = uri.getHost() != null ? uri.getHost().toLowerCase(Locale.US) : "";
                for (Object[] entry : URI_HOSTS) {
                    String known = (String) entry[0];
                    if (host.equals(known) || host.endsWith("." + known)) return (Integer) entry[1];
                }
                return 3;
            }
            default:
                return 3;
        }
    }

    public String getFormat() {
        // Display names of the TNF values; with no record this gives "Empty".
        switch (getTnf()) {
            case NdefRecord.TNF_EMPTY: return "Empty";
            case NdefRecord.TNF_WELL_KNOWN: return "NFC Forum Well Known Type";
            case NdefRecord.TNF_MIME_MEDIA: return "Media type";
            case NdefRecord.TNF_ABSOLUTE_URI: return "Absolute URI";
            case NdefRecord.TNF_EXTERNAL_TYPE: return "NFC Forum External Type";
            case NdefRecord.TNF_UNCHANGED: return "Unchanged";
            default: return "Unknown";
        }
    }

    public String getDefinedBy() {
        // Well-known and external types share one label; empty, unchanged and unknown records give
        // an empty string.
        switch (getTnf()) {
            case NdefRecord.TNF_WELL_KNOWN:
            case NdefRecord.TNF_EXTERNAL_TYPE: return "NFC Forum RTD";
            case NdefRecord.TNF_MIME_MEDIA: return "RFC 2046";
            case NdefRecord.TNF_ABSOLUTE_URI: return "RFC 3986";
            default: return "";
        }
    }

    public String getFormatDefinedBy() {
        return getDefinedBy();
    }

    public String getPayloadHex() {
        String hex = ConversionUtils.formatBytes(getPayload());
        // A null from formatBytes becomes an empty string so callers can show it directly.
        return hex != null ? hex : "";
    }

    public String getPayloadUtf8() {
        // Decodes any payload as UTF-8, whatever the record type; invalid byte sequences become
        // replacement characters.
        return new String(getPayload(), StandardCharsets.UTF_8);
    }

    public String getPayloadAscii() {
        return ConversionUtils.bytesToAscii(getPayload());
    }

    public int getPayloadLength() {
        return getPayload().length;
    }

    /**
     * The URI of a URI record, the string form of any other record.
     */
    public Object getContent() {
        Uri uri = getUri();
        return uri != null ? uri : toString();
    }

    /**
     * The address of a mail record, "" for any other record.
     */
    public String getDisplayText() {
        Uri uri = getUri();
        // isMailTo guards the call, because MailTo.parse throws ParseException for anything that
        // is not a mailto URI.
        if (uri != null && MailTo.isMailTo(uri.toString())) {
            String to = MailTo.parse(uri.toString()).getTo();
            return to != null ? to : "";
        }
        return "";
    }

    /**
     * The text, URI, package, device address or payload text of the record.
     */
    @Override
    public String toString() {
        if (record == null) return "";
        // Text is checked before the URI, and the Bluetooth and application cases come before the
        // UTF-8 fallback; changing this order changes what those records display.
        if (isWellKnown(NdefRecord.RTD_TEXT)) return getText();
        Uri uri = getUri();
        if (uri != null) return uri.toString();
        if (getTnf() == NdefRecord.TNF_MIME_MEDIA && BLUETOOTH_MIME_TYPE.equals(getTypeName())) return getBluetoothAddress();
        if (getTnf() == NdefRecord.TNF_EXTERNAL_TYPE && AAR_TYPE.equals(getTypeName())) {
            return new String(getPayload(), StandardCharsets.US_ASCII);
        }
        return getPayloadUtf8();
    }
}
