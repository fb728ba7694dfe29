/*
 * Base for keys that apply to a set of VCardVersion values, kept as an unmodifiable enum set.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public abstract class EnumSetOption extends NormalizedKey {
    public final Set options;

    public EnumSetOption(String str, VCardVersion... versions) {
        super(str);
        // No versions given means all versions
        if (versions.length == 0) {
            versions = VCardVersion.values();
        }
        // Copying into an EnumSet removes duplicate versions, and the wrapper blocks later changes
        // to the set.
        this.options = Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(versions)));
    }
}
