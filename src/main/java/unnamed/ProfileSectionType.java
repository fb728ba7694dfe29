/*
 * Lists five profile section kinds, each carrying a numeric code equal to its declaration
 * position, zero through four.
 */
package unnamed;

public enum ProfileSectionType {
    DEX_FILES(0),
    EXTRA_DESCRIPTORS(1),
    CLASSES(2),
    METHODS(3),
    AGGREGATION_COUNT(4);

    public final long code;

    ProfileSectionType(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }

}
