/*
 * Enumerates five statistic kinds, each carrying a numeric code that equals its declaration
 * position, from 0 to 4.
 */
package unnamed;

public enum DexStatType {
    DEX_FILES(0),
    EXTRA_DESCRIPTORS(1),
    CLASSES(2),
    METHODS(3),
    AGGREGATION_COUNT(4);
    
    public final long code;

    DexStatType(long code) {
        this.code = code;
    }

    /**
     * Returns a new array in declaration order on each call, so callers may modify it freely.
     */
    public static DexStatType[] allValues() {
        return new DexStatType[]{DEX_FILES, EXTRA_DESCRIPTORS, CLASSES, METHODS, AGGREGATION_COUNT};
    }

    public long getCode() {
        return this.code;
    }
}
