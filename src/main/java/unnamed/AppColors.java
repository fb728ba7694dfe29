/*
 * Copies two colour resource ids from the app's R class into static fields.
 */
package unnamed;

public abstract class AppColors {

    public static int a = com.zendeno.nfctools.pro.R.color.a;
    public static int b = com.zendeno.nfctools.pro.R.color.b;
}
