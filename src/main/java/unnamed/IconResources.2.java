package unnamed;

public abstract class IconResources
{
  /**
   * Android resource id; the field is not final, so it can be reassigned.
   */
  public static int drawable_00ae = 2131230894;
}
