/*
 * Declares a context element that updates and restores thread context under one shared key. The
 * helper class supplies default lookup-by-key and removal-by-key, and both honour keys that wrap
 * another key.
 */
package unnamed;

import java.util.Objects;

public interface ThreadContextElement extends ScopedContext.ContextElement {
    Key KEY = Key.INSTANCE;

    final class Key implements ScopedContext.ContextKey {
        public static final Key INSTANCE = new Key();
    }

    Node updateThreadContext(Node context);

    void restoreThreadContext(Node context);

    abstract class ThreadContextHelper {
        public static ScopedContext.ContextElement getElement(ThreadContextElement threadContextElement, ScopedContext.ContextKey key) {
            Objects.requireNonNull(key);
            // A wrapping key matches only if it is, or wraps, this element's key and its
            // conversion of the element is non-null; the converted value is then returned.
            if (key instanceof DelegatingWrapper) {
                DelegatingWrapper delegatingWrapper = (DelegatingWrapper) key;
                if (!delegatingWrapper.isSameOrWraps(threadContextElement.getKey())) {
                    return null;
                }
                ScopedContext.ContextElement convert = delegatingWrapper.convert(threadContextElement);
                if (!Objects.nonNull(convert)) {
                    return null;
                }
                return convert;
            }
            // Identity check against the shared KEY; any other non-wrapping key yields null.
            if (KEY == key) {
                Objects.requireNonNull(threadContextElement);
                return threadContextElement;
            }
            return null;
        }

        /**
         * Mirrors getElement: returns EmptyContext exactly when getElement would find this
         * element, and otherwise returns the element itself as the remaining context. A null key
         * throws NullPointerException.
         */
        public static ScopedContext minusKey(ThreadContextElement threadContextElement, ScopedContext.ContextKey key) {
            ScopedContext scopedContext = threadContextElement;
            Objects.requireNonNull(key);
            if (key instanceof DelegatingWrapper) {
                DelegatingWrapper delegatingWrapper = (DelegatingWrapper) key;
                return delegatingWrapper.isSameOrWraps(threadContextElement.getKey()) && Objects.nonNull(delegatingWrapper.convert(threadContextElement)) ? EmptyContext.INSTANCE : scopedContext;
            }
            return KEY == key ? EmptyContext.INSTANCE : scopedContext;
        }
    }

}
