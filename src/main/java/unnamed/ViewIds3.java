/*
 * Copies three view ids into mutable static ints, two from this package's R class and one from
 * another package's R class.
 */
package unnamed;

public abstract class ViewIds3 {

    public static int adsOsSpinner = R.id.adsOSSpinner;
    public static int startProgressPinRPainListener = R.id.startProgressPinRPainListener;
    public static int viewTagKey = com.zendeno.nfctools.pro.R.id.viewTagKey;

}
