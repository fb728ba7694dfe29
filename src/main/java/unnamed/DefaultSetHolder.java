/*
 * Returns SetConstants.DEFAULT itself, not a copy, through a static accessor.
 */
package unnamed;

import java.util.Set;

public abstract class DefaultSetHolder extends BaseSetHolder {
    public static Set getDefaultSet() {
        return SetConstants.DEFAULT;
    }
}
