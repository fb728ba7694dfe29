package unnamed;

/**
 * The default (empty) behaviour of StructureCallback methods, for screens that call it explicitly.
 */
public abstract class CallbackDispatcher {

    public static void notifyData(StructureCallback callback, TagData2 data) {
    }

    public static void notifyError(StructureCallback callback, int code) {
    }
}
