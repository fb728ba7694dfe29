/*
 * Adapts MemoryListener so an implementer overrides only the hooks it uses: every method has an
 * empty default. The four overrides of MemoryListener each forward their argument unchanged to a
 * renamed hook. An implementer that overrides one of those four itself, such as onTagDetected,
 * bypasses the forward, so its renamed hook (onTagDiscovered) no longer fires unless called
 * explicitly.
 */
package unnamed;

/**
 * The dispatcher's listener (MemoryListener) under the names of the write-dump, task options and
 * reuse screens: a discovered tag comes to onTagDiscovered, the memory read to onResponse or
 * onCardResponse, a failed read to onReadError or onReadFailed, an adapter error to
 * onNfcAdapterError or onAdapterError. The Type 4 structure reader has its own callback
 * (StructureReadCallback).
 */
public interface StructureCallback extends MemoryListener {

    @Override
    default void onTagDetected(NfcTag tag) {
        onTagDiscovered(tag);
    }

    default void onTagDiscovered(NfcTag tag) {}

    @Override
    default void onCardResponse(CardResponse response) {
        onResponse(response);
    }

    default void onResponse(CardResponse response) {}

    @Override
    default void onReadError(int code) {
        onReadFailed(code);
    }

    default void onReadFailed(int code) {}

    @Override
    default void onNfcAdapterError(int code) {
        onAdapterError(code);
    }

    default void onAdapterError(int code) {}

    /**
     * The remaining methods are empty defaults that nothing in this interface calls; they run only
     * if a caller invokes them directly.
     */
    default void onTagTouched(NfcTag tag) {}

    default void onTagData(TagData2 data) {}

    default void onPageChanged(int page) {}

    default void onProgress(int percent) {}

    default void onIdle() {}

    default void onFinished() {}

    default void onErrorCode(int code) {}

    default void onSelectionChanged(int selection) {}

    default void onNfcStatus(int status) {}

    default void onWriteFailed(int code) {}

    default void onTagRemoved() {}

    default void onTagWritten(NfcTag tag) {}

    default void onFormatResult(int code) {}

    default void onEraseResult(int code) {}

    default void onWriteCompleted() {}

    default void onLockResult(int code) {}

    default void onReaderMessage(int id) {}

    default void onEraseFailed(int code) {}

    default void onLockFailed(int code) {}

    default void onFormatFailed(int code) {}

    default void onOperationCancelled() {}

    default void onReaderReady() {}

    default void onTagErased(NfcTag tag) {}
}
