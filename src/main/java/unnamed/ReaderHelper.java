/*
 * Two static handlers that accept a callback with its message id or tag data and do nothing with
 * them.
 */
package unnamed;

/**
 * The default (empty) behaviour of StructureCallback methods, for screens that call it explicitly.
 */
public abstract class ReaderHelper {

    public static void onReaderMessage(StructureCallback callback, int id) {
    }

    public static void onTagData(StructureCallback callback, TagData2 data) {
    }
}
