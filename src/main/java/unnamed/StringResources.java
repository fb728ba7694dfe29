/*
 * Passes the Context up to ResourceProvider and adds three static string resource ids, copied from
 * R when the class is initialised.
 */
package unnamed;

import android.content.Context;

/**
 * Another name of ResourceProvider.
 */
public class StringResources extends ResourceProvider {

    public StringResources(Context context) {
        super(context);
    }
    public static int DESTINATION_LABEL = com.zendeno.nfctools.pro.R.string.DESTINATION_LABEL;
    public static int EXTRA_LABEL = com.zendeno.nfctools.pro.R.string.EXTRA_LABEL;
    public static int SOURCE_LABEL = com.zendeno.nfctools.pro.R.string.SOURCE_LABEL;
}
