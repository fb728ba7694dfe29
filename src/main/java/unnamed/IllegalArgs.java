/*
 * Always throws IllegalArgumentException with msg followed directly by val, which StringBuilder
 * renders as "null" when val is null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class IllegalArgs {

    public static void throwIllegalArgument(@NonNull String msg, @Nullable Object val) {
        StringBuilder msgb = new StringBuilder(msg);
        msgb.append(val);
        throw new IllegalArgumentException(msgb.toString());
    }

}
