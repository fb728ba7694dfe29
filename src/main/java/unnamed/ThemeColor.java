package unnamed;

/**
 * One colour of a ThemeColors set (primary, surface, secondary); callers use no members.
 */
public class ThemeColor {
}
