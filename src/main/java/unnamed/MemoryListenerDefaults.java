package unnamed;

/**
 * The default (empty) behaviour of MemoryListener methods, for screens that call it explicitly.
 */
public abstract class MemoryListenerDefaults {

    public static void onAttachTag(MemoryListener listener, int tech) {
    }

    public static void onTagInfo(MemoryListener listener, TagInfo info) {
    }
}
