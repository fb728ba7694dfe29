/*
 * Holds a single mutable static resource id with a preset value.
 */
package unnamed;

public abstract class ResourceIds5 {
    public static int resourceId = 2131296898;
}
