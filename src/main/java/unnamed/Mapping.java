/*
 * Declares an abstract int mapping with a value and a transform. DEFAULT forwards both calls to
 * the instance that PlatformDefaults builds once at class load.
 */
package unnamed;

import java.io.Serializable;

public abstract class Mapping {
    public static final DefaultMapping DEFAULT = new DefaultMapping(null);
    public static final Mapping defaultInstance = PlatformDefaults.INSTANCE.createDefault();

    public static final Mapping getDefault() {
        return defaultInstance;
    }

    public abstract int getValue();

    public abstract int transform(int i);

    // Delegates every call to the platform default instance
    public static final class DefaultMapping extends Mapping implements Serializable {
        /**
         * The marker is ignored; this constructor only chains to the no-argument one.
         */
        public DefaultMapping(ConstructorMarker marker) {
            this();
        }

        @Override
        public int getValue() {
            // Each call reads getDefault() at that moment, so DEFAULT being created before
            // defaultInstance does not matter once initialisation has finished.
            return Mapping.getDefault().getValue();
        }

        @Override
        public int transform(int value) {
            return Mapping.getDefault().transform(value);
        }

        public DefaultMapping() {
        }
    }
}
