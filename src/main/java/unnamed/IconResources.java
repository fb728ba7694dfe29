/*
 * Holds integer identifiers for icon resources as reassignable static fields.
 */
package unnamed;

public abstract class IconResources {

    public static int ICON = 2131034112;

  public static int drawable_00ae = 2131230894;
}
