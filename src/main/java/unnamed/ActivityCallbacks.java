/*
 * Both static methods ignore their arguments and do nothing, so calling them has no effect.
 */
package unnamed;

/**
 * The default (empty) behaviour of MemoryListener methods, for screens that call it explicitly.
 */
public abstract class ActivityCallbacks {

    public static void handleStateChanged(MemoryListener listener, int state) {
    }

    public static void handleNfcError(MemoryListener listener, TagInfo tagInfo) {
    }
}
