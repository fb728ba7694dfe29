package unnamed;

/**
 * The default (empty) behaviour of the dispatcher listener's methods, for screens that call it
 * explicitly.
 */
public abstract class NfcCallbackDefaults {

    public static void handleNfcStatus(StructureCallback callback, int status) {
    }

    public static void handleTagInfo(StructureCallback callback, TagInfo tagInfo) {
    }

    public static void onSessionStart(NfcCallback callback, int stage) {
    }

    public static void onCardResponse(NfcCallback callback, CardResponse response) {
    }
}
