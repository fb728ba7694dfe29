package unnamed;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

/**
 * Reads the Wi-Fi credential of a Wi-Fi Simple Configuration record
 * (application/vnd.wfa.wsc). ItemDetails.setWifi writes the same attributes.
 */
public class NdefParser {

    public static final String WIFI_MIME_TYPE = "application/vnd.wfa.wsc";

    public static final int CREDENTIAL = 0x100E;
    public static final int NETWORK_INDEX = 0x1026;
    public static final int SSID = 0x1045;
    public static final int AUTH_TYPE = 0x1003;
    public static final int ENCRYPTION_TYPE = 0x100F;
    public static final int NETWORK_KEY = 0x1027;
    public static final int MAC_ADDRESS = 0x1020;

    /**
     * Authentication types by stored index: open, WPA-personal, shared, WPA-enterprise,
     * WPA2-enterprise, WPA2-personal, WPA/WPA2-personal.
     */
    public static final short[] authTypes = {1, 2, 4, 8, 0x10, 0x20, 0x22};

    /**
     * Encryption types by stored index: none, WEP, TKIP, AES, AES/TKIP.
     */
    public static final short[] encryptionTypes = {1, 2, 4, 8, 12};

    public final NdefPayload payload;

    public NdefParser(NdefPayload payload) {
        this.payload = payload;
    }

    public NdefPayload getPayload() {
        return payload;
    }

    /**
     * The first Wi-Fi record of the message that holds a credential, or null.
     */
    public static NdefParser parse(NdefMessage message) {
        if (message == null) {
            return null;
        }
        for (NdefRecord record : message.getRecords()) {
            if (record.getTnf() != NdefRecord.TNF_MIME_MEDIA
                    || !WIFI_MIME_TYPE.equals(new String(record.getType(), StandardCharsets.US_ASCII))) {
                continue;
            }
            NdefPayload payload = parseCredential(record.getPayload());
            if (payload != null) {
                return new NdefParser(payload);
            }
        }
        return null;
    }

    /**
     * Looks for the credential attribute among the top-level attributes and reads its fields.
     */
    public static NdefPayload parseCredential(byte[] data) {
        int pos = 0;
        while (pos + 4 <= data.length) {
            int type = ((data[pos] & 255) << 8) | (data[pos + 1] & 255);
            int length = ((data[pos + 2] & 255) << 8) | (data[pos + 3] & 255);
            pos += 4;
            if (pos + length > data.length) {
                return null;
            }
            if (type == CREDENTIAL) {
                return readCredential(data, pos, pos + length);
            }
            pos += length;
        }
        return null;
    }

    public static NdefPayload readCredential(byte[] data, int pos, int end) {
        NdefPayload payload = new NdefPayload();
        while (pos + 4 <= end) {
            int type = ((data[pos] & 255) << 8) | (data[pos + 1] & 255);
            int length = ((data[pos + 2] & 255) << 8) | (data[pos + 3] & 255);
            pos += 4;
            if (pos + length > end) {
                break;
            }
            switch (type) {
                case SSID:
                    payload.ssid = new String(data, pos, length, StandardCharsets.UTF_8);
                    break;
                case NETWORK_KEY:
                    payload.password = new String(data, pos, length, StandardCharsets.UTF_8);
                    break;
                case AUTH_TYPE:
                    if (length == 2) payload.authType = (short) (((data[pos] & 255) << 8) | (data[pos + 1] & 255));
                    break;
                case ENCRYPTION_TYPE:
                    if (length == 2) payload.encryptionType = (short) (((data[pos] & 255) << 8) | (data[pos + 1] & 255));
                    break;
                default:
                    break;
            }
            pos += length;
        }
        return payload;
    }

    /**
     * The credential fields; a field absent from the record stays null (0 for the types).
     */
    public static class NdefPayload {
        public String ssid;
        public String password;
        public short authType;
        public short encryptionType;

        public String getSsid() {
            return ssid;
        }

        public String getPassword() {
            return password;
        }

        public short getAuthType() {
            return authType;
        }

        public short getEncryptionType() {
            return encryptionType;
        }
    }
}
