/*
 * Holds one mutable static string resource id for a title.
 */
package unnamed;

public abstract class StringResourceIds {

    public static int titleResId = R.string.rec_runway_anim_title_v480;
    
}
