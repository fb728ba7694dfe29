/*
 * Two more names for the open transition's enter and exit animation ids.
 */
package unnamed;

public abstract class Animations {

    public static int anim_enter = com.zendeno.nfctools.pro.R.anim.open_enter;
    public static int anim_exit = com.zendeno.nfctools.pro.R.anim.open_exit;
}
