/*
 * Holds three public, non-final int ids that any code can read or reassign.
 */
package unnamed;

public abstract class ThemeIds {
    public static int themeIdFirst = 2130968623;
    public static int themeIdSecond = 2130968779;
    public static int themeIdThird = 2130968819;
}
