/*
 * Gives the four transition animation resources several public names each; for example,
 * closeEnter, closeEnterAnim, close_enter and slide_from_left all hold the same id.
 */
package unnamed;

public abstract class AnimIds {

    public static int closeEnter = com.zendeno.nfctools.pro.R.anim.close_enter;
    public static int closeEnterAnim = com.zendeno.nfctools.pro.R.anim.close_enter;
    public static int closeExit = com.zendeno.nfctools.pro.R.anim.close_exit;
    public static int closeExitAnim = com.zendeno.nfctools.pro.R.anim.close_exit;
    public static int close_enter = com.zendeno.nfctools.pro.R.anim.close_enter;
    public static int close_exit = com.zendeno.nfctools.pro.R.anim.close_exit;
    public static int openEnter = com.zendeno.nfctools.pro.R.anim.open_enter;
    public static int openExit = com.zendeno.nfctools.pro.R.anim.open_exit;
    /**
     * The slide names map onto the open and close animations: from left and out to right are the
     * close pair, and from right and out to left are the open pair.
     */
    public static int slide_from_left = com.zendeno.nfctools.pro.R.anim.close_enter;
    public static int slide_from_right = com.zendeno.nfctools.pro.R.anim.open_enter;
    public static int slide_out_to_left = com.zendeno.nfctools.pro.R.anim.open_exit;
    public static int slide_out_to_right = com.zendeno.nfctools.pro.R.anim.close_exit;
}
