/*
 * Holds three resource ids as mutable static ints that the static initializer assigns when the
 * class loads.
 */
package unnamed;

public abstract class StyleResources {
	public static int primaryStyleRes;
	public static int secondaryStyleRes;
	public static int tertiaryStyleRes;

	static {
		primaryStyleRes = 2130968623;
		secondaryStyleRes = 2130968779;
		tertiaryStyleRes = 2130968819;
	}
}
