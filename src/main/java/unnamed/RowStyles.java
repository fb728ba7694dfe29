/*
 * Exposes two style resource ids as mutable static fields.
 */
package unnamed;

public abstract class RowStyles {

    public static int dataBlock = com.zendeno.nfctools.pro.R.style.dataBlock;
    public static int namedBlock = com.zendeno.nfctools.pro.R.style.namedBlock;
}
