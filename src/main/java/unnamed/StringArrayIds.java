/*
 * Copies three array resource ids from the app's generated R class into static fields set at class
 * initialisation.
 */
package unnamed;

public abstract class StringArrayIds {

    public static int CAR_MODE_NAMES = com.zendeno.nfctools.pro.R.array.CAR_MODE_NAMES;
    public static int SIGNAL_LEVEL_NAMES = com.zendeno.nfctools.pro.R.array.SIGNAL_LEVEL_NAMES;
    public static int SIGNAL_LEVEL_VALUES = com.zendeno.nfctools.pro.R.array.SIGNAL_LEVEL_VALUES;
}
