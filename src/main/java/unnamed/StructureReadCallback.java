/*
 * Two outcomes: the structure that was read, or an int error code.
 */
package unnamed;

/**
 * Result of Type4StructureTask, delivered on the main thread.
 */
public interface StructureReadCallback {

    void onStructureRead(TagData2 structure);

    void onStructureError(int code);
}
