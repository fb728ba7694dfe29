/*
 * Copies three view ids from the app's generated R.id class into static ints that other code can
 * read by these names.
 */
package unnamed;

public abstract class TagIds {

    public static int holder = com.zendeno.nfctools.pro.R.id.holder;
    public static int tagStore = com.zendeno.nfctools.pro.R.id.tagStore;
    public static int visibilityFlag = com.zendeno.nfctools.pro.R.id.visibilityFlag;
}
