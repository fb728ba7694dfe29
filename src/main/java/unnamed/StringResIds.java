/*
 * Static integer identifiers for string resources, kept as mutable fields.
 */
package unnamed;

public abstract class StringResIds {

    public static int string_0004 = 2131820548;

    public static int string_011c = 2131820828;

    public static int string_0128 = 2131820840;

    public static int string_0129 = 2131820841;
}
