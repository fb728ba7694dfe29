package unnamed;

/**
 * A tag's memory as read by NfcForegroundDispatcher.readTag: the bytes (null when nothing could
 * be read), the tag's type code (sequence) and its UID.
 */
public class CardResponse {

    public final byte[] data;
    public final int sequence;
    public final byte[] uid;

    public CardResponse(byte[] data, int sequence, byte[] uid) {
        this.data = data;
        this.sequence = sequence;
        this.uid = uid;
    }
}
