package unnamed;

/**
 * The dispatcher's listener (MemoryListener) under the names of the write options screen: the
 * NDEF read comes to onTagSaved, a failed read to onReadFailed.
 */
public interface NfcCallback extends MemoryListener {

    @Override
    default void onTagRead(NfcTag tag) {
        onTagSaved(tag);
    }

    default void onTagSaved(NfcTag tag) {}

    @Override
    default void onReadError(int code) {
        onReadFailed(code);
    }

    default void onReadFailed(int code) {}

    default void onSessionStart(int stage) {}

    default void onSessionEnd(int status) {}

    default void onSessionStop() {}

    default void onScanCancelled() {}

    default void onSessionError(int stage) {}

    default void onStatusChanged(int status) {}

    default void onTagInfo(TagData2 tagData) {}

    default void onTagWritten(NfcTag tag) {}

    default void onCsvLoadFailed(int error) {}
}
