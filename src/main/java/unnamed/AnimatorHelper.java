package unnamed;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.util.Property;

public abstract class AnimatorHelper {

    /** Creates a holder that animates the property along the given path. */
    public static PropertyValuesHolder createPathHolder(Property property, Path path) {
        // With no converter, the property must accept the PointF values sampled along the path.
        return PropertyValuesHolder.ofObject(property, null, path);
    }
}
