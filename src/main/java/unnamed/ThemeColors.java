/*
 * Defines the primary, surface and secondary colors a theme supplies, plus whether it is dark.
 */
package unnamed;

public abstract class ThemeColors {
    public abstract ThemeColor getPrimary();

    public abstract ThemeColor getSurface();

    public abstract ThemeColor getSecondary();

    public abstract boolean isDark();
}
