/*
 * Exposes the app's style resource IDs as static fields of the same names, copied from the
 * generated R class at class initialisation.
 */
package unnamed;

public abstract class StyleIds {

    public static int a = com.zendeno.nfctools.pro.R.style.a;
    public static int c = com.zendeno.nfctools.pro.R.style.c;
    public static int d = com.zendeno.nfctools.pro.R.style.d;
    public static int dialogAnimation = com.zendeno.nfctools.pro.R.style.dialogAnimation;
    public static int dialog_animation = com.zendeno.nfctools.pro.R.style.dialog_animation;
}
