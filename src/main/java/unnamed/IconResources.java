package unnamed;

public abstract class IconResources {

    /**
     * Mutable static, so a reassignment changes what every later reader gets.
     */
    public static int ICON = 2131034112;

}
