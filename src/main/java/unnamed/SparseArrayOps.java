/*
 * Works on a SparseObjectArray whose removed slots hold the shared DELETED marker until
 * garbageCollect compacts them. Lookups binary-search the keys up to size and treat marked slots
 * as absent.
 */
package unnamed;

public abstract class SparseArrayOps {

    public static final Object DELETED = new Object();

    public static final void gc(SparseObjectArray sparseArray) {
        garbageCollect(sparseArray);
    }

    // Moves live entries to the front, dropping the ones marked as deleted.
    public static final void garbageCollect(SparseObjectArray sparseArray){
        int size = sparseArray.size;
        int[] keys = sparseArray.keys;
        Object[] values = sparseArray.values;

        // Example: keys [1,4,7], values [a,DELETED,c] and size 3 become keys [1,7,7], values
        // [a,c,null] and size 2. Relative order is kept, so sorted keys stay sorted for binary
        // search.
        int i2 = 0;
        for (int i = 0; i < size; i++) {
            Object value = values[i];
            if (value != DELETED) {
                if (i != i2) {
                    keys[i2] = keys[i];
                    values[i2] = value;
                    // Clearing the vacated slot drops its reference. Stale keys past the new size
                    // are left in place.
                    values[i] = null;
                }

                ++i2;
            }
        }

        sparseArray.garbage = false;
        sparseArray.size = i2;

    }

    public static final Object getDeletedMarker(){
        return DELETED;
    }

    public static final Object getValue(SparseObjectArray sparseArray, int key){
        int index = ArraySearch.binarySearch(sparseArray.keys, sparseArray.size, key);
        if (index >= 0) {
            Object value = sparseArray.values[index];
            if (value != DELETED) {
                return value;
            }
        }
        // Absent keys, deleted keys and stored nulls all give null.
        return null;
    }

    public static final Object getValueOrDefault(SparseObjectArray sparseArray, int key, Object defaultValue){
        int index = ArraySearch.binarySearch(sparseArray.keys, sparseArray.size, key);
        if (index >= 0) {
            Object value = sparseArray.values[index];
            if (value != DELETED) {
                return value;
            }
        }
        // A stored null is returned as null rather than replaced by defaultValue.
        return defaultValue;
    }

}
