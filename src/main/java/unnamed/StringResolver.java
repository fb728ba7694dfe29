/*
 * Adds nothing: its only constructor passes the Context on to StringResources.
 */
package unnamed;

import android.content.Context;

/**
 * Another name of ResourceProvider.
 */
public class StringResolver extends StringResources {
    public StringResolver(Context context) {
        super(context);
    }
}
