package unnamed;

/**
 * Theme attribute resource ids; the values must match the packaged resource table.
 */
public abstract class ThemeAttrs {

  public static int ATTR_FIRST = 0x7f01001b;
  public static int ATTR_SECOND = 0x7f01001c;
  public static int ATTR_THIRD = 0x7f01001d;
  public static int ATTR_FOURTH = 0x7f01001e;
}
