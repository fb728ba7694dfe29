package unnamed;

/**
 * Listener of the NFC dispatcher (NfcForegroundDispatcher) and of the tag readers. The
 * dispatcher calls onTagDetected for a discovered tag, onTagRead / onReadError after
 * readTag's NDEF read, onCardResponse with the memory read, and onNfcAdapterError when the NFC
 * adapter is missing (-1) or off (-3). Every method has an empty default; the screens that use
 * this name take the tag through onTagDetected (advanced commands) or onWriteRequest (tag
 * memory). StructureCallback and NfcCallback are the same listener under the names their
 * screens use.
 */
public interface MemoryListener {

    default void onTagDetected(NfcTag tag) {
        onWriteRequest(tag);
    }

    default void onTagRead(NfcTag tag) {}

    default void onReadError(int code) {}

    default void onCardResponse(CardResponse response) {}

    default void onNfcAdapterError(int code) {}

    // Advanced commands

    default void onStateChanged(int state) {}

    default void onTagLost(NfcTag tag) {}

    default void onTagUpdated(NfcTag tag) {}

    default void onDialogAction(int action) {}

    default void onReady() {}

    default void onCancel(int requestCode) {}

    default void onTimeout(int requestCode) {}

    default void onFailure(int requestCode) {}

    default void onRetry(int requestCode) {}

    default void onCleared() {}

    default void onRecoverableError(int errorCode) {}

    default void onNfcError(TagInfo tagInfo) {}

    default void onNfcEvent(NfcEvent event) {}

    // Tag memory

    default void onWriteRequest(NfcTag tag) {}

    default void onAttachTag(int tech) {}

    default void onBlockSelected(int index) {}

    default void onDetachTag() {}

    default void onTagInfo(TagInfo info) {}

    default void onProgressChanged(int state) {}

    default void onTagChanged(NfcTag tag) {}

    default void onPageScrolled(int position) {}

    default void onPreviewClosed() {}

    default void onPageSelected(int position) {}

    default void onMemoryAction(int action) {}

    default void onDialogButton(int resId) {}
}
