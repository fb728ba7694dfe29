/*
 * Holds a single mutable static integer resource id.
 */
package unnamed;

public abstract class ResourceIds4 {
	public static int resId = 2131296895;
}
