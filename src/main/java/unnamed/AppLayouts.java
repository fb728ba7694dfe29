/*
 * Copies two layout resource ids from the app's R class into static fields.
 */
package unnamed;

public abstract class AppLayouts {

    public static int J4 = com.zendeno.nfctools.pro.R.layout.j4;
    public static int K4 = com.zendeno.nfctools.pro.R.layout.k4;
}
