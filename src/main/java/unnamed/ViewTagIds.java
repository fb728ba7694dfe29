/*
 * Exposes the app's R.id.tagKey resource id as a static int for keying view tags.
 */
package unnamed;

public abstract class ViewTagIds {

    public static int tagKey = com.zendeno.nfctools.pro.R.id.tagKey;
}
