/*
 * Abstract context element that is also Closeable; its Companion key pairs the base KEY with
 * DispatcherCaster, which narrows an element to a Dispatcher or null.
 */
package unnamed;

import java.io.Closeable;

public abstract class  Dispatcher extends ContextElementBase implements Closeable{

    public static final DispatcherKey Companion = new DispatcherKey(null);

    public static final class DispatcherKey extends DelegatingWrapper {

        public DispatcherKey() {
            super(ContextElementBase.KEY, DispatcherCaster.INSTANCE);
        }

        public DispatcherKey(ConstructorMarker marker) {
            this();
        }
    }
}
