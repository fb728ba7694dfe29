/*
 * Exposes two view ids from the app's R class as static fields.
 */
package unnamed;

public abstract class ItemViewIds {

    public static int itemDescription = com.zendeno.nfctools.pro.R.id.itemDescription;
    public static int itemLabel = com.zendeno.nfctools.pro.R.id.itemLabel;
}
