/*
 * Holds more aliases for the open and close transition animations, each a static int copied from
 * the app's R class.
 */
package unnamed;

public abstract class AnimRes {

    public static int closeEnter = com.zendeno.nfctools.pro.R.anim.close_enter;
    public static int closeExit = com.zendeno.nfctools.pro.R.anim.close_exit;
    public static int enter_anim = com.zendeno.nfctools.pro.R.anim.open_enter;
    public static int exit_anim = com.zendeno.nfctools.pro.R.anim.open_exit;
    /**
     * finish_enter and finish_exit hold the same ids as closeEnter and closeExit.
     */
    public static int finish_enter = com.zendeno.nfctools.pro.R.anim.close_enter;
    public static int finish_exit = com.zendeno.nfctools.pro.R.anim.close_exit;
    public static int openEnter = com.zendeno.nfctools.pro.R.anim.open_enter;
    public static int openExit = com.zendeno.nfctools.pro.R.anim.open_exit;
}
